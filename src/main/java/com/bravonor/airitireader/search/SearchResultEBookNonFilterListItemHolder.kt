/*
 * Binds a horizontal strip of unfiltered e-book records inside one search row. Each bind builds a
 * new horizontal LinearLayoutManager and GenericAdapter, maps every record to a
 * SearchNonFilterCompactListItemModel, and sets the adapter on the inner RecyclerView.
 */
package com.bravonor.airitireader.search

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultEBookNonFilterListItemHolder(itemView: View) : SearchViewHolder(itemView) {

    private val unfilteredList: RecyclerView = itemView.findViewById(R.id.horizontal_list)

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        (viewModel as? SearchResultEbookNonFilterListItemModel)?.let {
            val layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            unfilteredList.layoutManager = layoutManager

            val adapter = GenericAdapter<SearchViewHolder>(itemView.context)
            adapter.resultList = (viewModel.records.map { record ->
                SearchNonFilterCompactListItemModel(0, record) {
                    viewModel.onClickCallback(it)
                }
            })
            unfilteredList.adapter = adapter
        }
    }

}
