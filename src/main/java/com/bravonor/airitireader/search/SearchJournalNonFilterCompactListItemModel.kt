/*
 * Describes one compact journal entry in a search list: it holds the SearchPublicationResult, a
 * caller-chosen view-type number and a click handler, and builds a
 * NonFilterJournalCompactViewHolder over the item_compact_record layout.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SearchPublicationResult
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchJournalNonFilterCompactListItemModel(override val type: Int, val item: SearchPublicationResult, val onClickHandler: (SearchPublicationResult) -> Unit) : SearchListItemModel {

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder {
        return NonFilterJournalCompactViewHolder(createView(context, parent, R.layout.item_compact_record))
    }
}
