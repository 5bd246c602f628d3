/*
 * Adapter for the search list. Assigning resultList also registers, per view type, the view-holder
 * factory of the first model carrying that type. appendResultList and clearCache both go through
 * that setter.
 */
package com.bravonor.airitireader.search.common

import android.content.Context

import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.list.ViewHolderFactory
import com.bravonor.airitireader.search.SearchResultEmptyListItemModel

class SearchResultAdapter(context: Context): GenericAdapter<SearchViewHolder>(context){
    /**
     * The cast only narrows the factory's holder type; every model here already produces a
     * SearchViewHolder subtype.
     */
    @Suppress("UNCHECKED_CAST")
    override var resultList: List<ListItemModel<out SearchViewHolder>> = emptyList()
        set(value) {
        field = value

        for (viewModel in value){
            // Factories are added but never removed, so the map survives clearCache.
            if(!viewHolderFactories.containsKey(viewModel.type))
                viewHolderFactories[viewModel.type] = viewModel.getViewHolderFactory() as ViewHolderFactory<SearchViewHolder>
        }

    }

    /**
     * Copies the list and reassigns it so the setter runs for the new types. It does not call any
     * notify method itself.
     */
    fun appendResultList(appendingList: List<ListItemModel<out SearchViewHolder>>){
        val newList = resultList.toMutableList()
        newList.addAll(appendingList)
        resultList = (newList)
    }

    fun clearCache(refreshView: Boolean = true){
        resultList = (emptyList())
        if (refreshView) notifyDataSetChanged()
    }

    /**
     * True only when the list has at least three items and the item at index 1 is an empty-result
     * model. A two-item list with the empty model at index 1 gives false.
     */
    fun getHasErrorView(): Boolean {
        val list = resultList
        if (list.isEmpty()) {
            return false
        }
        if (list.size < 3) {
            return false
        }
        val item = list[1] as? SearchResultEmptyListItemModel
        return item!=null
    }
}
