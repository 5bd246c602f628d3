/*
 * Extends GenericAdapter with a list that registers a view holder factory for each new item type
 * it meets. It also has helpers that replace, append to or clear that list and then notify the
 * RecyclerView.
 */
package com.bravonor.airitireader.library

import android.content.Context

import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.list.ViewHolderFactory

class LibraryAdapter(context: Context) :
    GenericAdapter<LibraryViewHolder>(context) {

    /**
     * The setter only records factories and keeps the first one seen for each type. It sends no
     * change notification, so the helpers below do that.
     */
    override var resultList: List<ListItemModel<out LibraryViewHolder>> = listOf()
        set(value) {
            field = value
            value.forEach { item ->
                if (!viewHolderFactories.containsKey(item.type)) {
                    viewHolderFactories.put(item.type, item.getViewHolderFactory() as ViewHolderFactory<LibraryViewHolder>)
                }
            }
        }

    fun appendResultList(appendingList: List<ListItemModel<out LibraryViewHolder>>) {
        val startRangeIndex = resultList.size
        this.resultList = resultList.toMutableList() + appendingList
        // Appending 5 items to 10 notifies positions 10 to 14.
        notifyItemRangeInserted(startRangeIndex, appendingList.size)
    }

    fun replaceResultList(replacingList: List<ListItemModel<out LibraryViewHolder>>) {
        this.resultList = replacingList
        notifyDataSetChanged()
    }

    fun clearList() {
        this.resultList = listOf()
        notifyDataSetChanged()
    }

}
