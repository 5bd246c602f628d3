/*
 * Describes one compact e-book record (an ABCHistory) with a caller-chosen view type and click
 * handler, and builds a NonFilterCompactViewHolder over the item_compact_record layout.
 * SearchResultEBookNonFilterListItemHolder creates these with type 0.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.ABCHistory
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchNonFilterCompactListItemModel(override val type: Int,
                                          val item: ABCHistory,
                                          val onClickHandler: (ABCHistory) -> Unit) : SearchListItemModel {

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder {
        return NonFilterCompactViewHolder(createView(context, parent, R.layout.item_compact_record))
    }
}
