/*
 * Shows a model's article results as a horizontally paged list with a scrolling dot indicator. The
 * snap helper is attached once, when the holder is created. Each bind then sets a new horizontal
 * layout manager and an adapter that holds one compact article model per result, and attaches the
 * indicator to the list. A tap on a compact item sends its article key string to the parent
 * model's callback.
 */
package com.bravonor.airitireader.search

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.SnapHelperOneByOne
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator

class SearchResultNonFilterArticleListItemHolder(itemView: View) : SearchViewHolder(itemView) {
    private val unfilteredList: RecyclerView = itemView.findViewById(R.id.horizontal_list)
    private val articleIndicator: ScrollingPagerIndicator = itemView.findViewById(R.id.article_indicator)

    init{
        // Placed in init so the snap helper is attached once per RecyclerView, not again on every
        // rebind.
        SnapHelperOneByOne().attachToRecyclerView(unfilteredList)
    }
    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        if(viewModel is SearchResultNonFilterArticleListItemModel){

            unfilteredList.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            val adapter = GenericAdapter<SearchViewHolder>(itemView.context)
            val list: MutableList<SearchResultNonFilterCompactArticleListItemModel> = mutableListOf()

            viewModel.listOfArticleResult.forEach {
                list.add(SearchResultNonFilterCompactArticleListItemModel(it){ articleKey ->
                    viewModel.onClickCallback.invoke(articleKey)
                })
            }

            adapter.resultList = list

            unfilteredList.adapter = adapter
            // Runs after the adapter is set, so the indicator attaches to a list whose items are
            // already in place.
            articleIndicator.attachToRecyclerView(unfilteredList)
        }
    }
}
