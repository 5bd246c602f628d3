/*
 * Wraps one SearchPublicationResult and its click callback as a search-list row. The
 * SearchResultJournal view type selects it, and createViewHolder inflates item_record for
 * SearchResultJournalListItemHolder, which reads both properties when bound.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SearchPublicationResult
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultJournalListItemModel(
    val publicationResult: SearchPublicationResult,
    val onClickCallback: (SearchPublicationResult) -> Unit
    ) : SearchListItemModel {

    override val type: Int
        get() = SearchListItemModel.ViewHolderType.SearchResultJournal.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder{
        return SearchResultJournalListItemHolder(createView(context, parent, R.layout.item_record))
    }
}
