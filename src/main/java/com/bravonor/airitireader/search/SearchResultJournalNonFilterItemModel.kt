/*
 * Holds a list of journal results and one click callback for a row tagged JournalKeywordSearch.
 * Its holder, SearchResultJournalNonFilterListItemHolder, builds compact items from this list each
 * time it binds.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SearchPublicationResult
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultJournalNonFilterItemModel (
    val publicationResults: List<SearchPublicationResult>,
    val onClickCallback: (SearchPublicationResult) -> Unit
    ) : SearchListItemModel {

    /**
     * Stored once at construction, unlike the getter-based type in the other models here.
     */
    override val type: Int = SearchListItemModel.ViewHolderType.JournalKeywordSearch.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder{
        return SearchResultJournalNonFilterListItemHolder(createView(context, parent, R.layout.view_search_non_filter))
    }
}
