/*
 * Describes one recent-search row in the search list: it reports the RecentSearch view type and
 * inflates item_recent_search into a SearchListItemHolder, keeping the searched word and a String
 * callback.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel

class KeywordSearchedListItemModel(
    val recentSearchWord: String,
    val onClickCallback: (String) -> Unit,
) : SearchListItemModel {

    override val type: Int
        get() = SearchListItemModel.ViewHolderType.RecentSearch.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchListItemHolder {
        return SearchListItemHolder(createView(context, parent, R.layout.item_recent_search))
    }

}
