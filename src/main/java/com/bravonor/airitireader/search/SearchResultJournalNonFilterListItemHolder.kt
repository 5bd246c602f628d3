/*
 * On bind, turns each journal result of the matching model into a compact item model and shows
 * them in a horizontal RecyclerView. A new layout manager and GenericAdapter are created on every
 * bind. A tap on any compact item is forwarded to the parent model's callback.
 */
package com.bravonor.airitireader.search

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultJournalNonFilterListItemHolder(itemView: View) : SearchViewHolder(itemView) {
    private val unfilteredList: RecyclerView = itemView.findViewById(R.id.horizontal_list)

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        if(viewModel is SearchResultJournalNonFilterItemModel){

            unfilteredList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = GenericAdapter<SearchViewHolder>(itemView.context)
            val list: MutableList<SearchJournalNonFilterCompactListItemModel> = mutableListOf()

            viewModel.publicationResults.forEach {
                // The first argument is always 0 here, and each item's callback only relays the
                // tapped result to the parent callback.
                list.add(SearchJournalNonFilterCompactListItemModel(0, it){ publicationResult ->
                    viewModel.onClickCallback.invoke(publicationResult)
                })
            }

            adapter.resultList = list

            unfilteredList.adapter = adapter
        }
    }
}
