/*
 * Ties ListItemModel to SearchViewHolder and lists the integer view types used across the search
 * list.
 */
package com.bravonor.airitireader.search.common

import com.bravonor.airitireader.list.ListItemModel

interface SearchListItemModel : ListItemModel<SearchViewHolder>{
    /**
     * Handle all view holder type here
     */
    enum class ViewHolderType(val type: Int){
        Header(0),
        RecentSearch(1),
        EbookKeywordSearch(2),
        SearchResultEbook(3),
        SearchResultArticle(4),
        SearchResultJournal(5),
        SearchResultEmpty(6),
        ArticleKeywordSearch(7),
        JournalKeywordSearch(8),
        RegisterMemberAccount(9)
    }
}
