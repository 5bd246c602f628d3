/*
 * Drives a RecyclerView from a list of item models, each of which supplies the factory for its own
 * view type. Assigning resultList records one factory per type. onCreateViewHolder looks that
 * factory up by the type getItemViewType reports. onBindViewHolder hands the holder this adapter
 * and its model.
 */
package com.bravonor.airitireader.list

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class GenericAdapter<H : GenericViewHolder>(private val context: Context) : RecyclerView.Adapter<H>() {

    open var resultList: List<ListItemModel<out H>> = emptyList()
        set(v) {
            field = v
            // Only the first model seen for a type registers its factory, and later models of that
            // type reuse it, even across later list assignments.
            v.forEach {
                if (!viewHolderFactories.containsKey(it.type)) {
                    viewHolderFactories[it.type] = it.getViewHolderFactory() as ViewHolderFactory<H>
                }
            }
            // When shouldNotifyDataSetChanged is false the list is swapped silently, and the
            // caller must notify the RecyclerView itself.
            if (shouldNotifyDataSetChanged) {
                notifyDataSetChanged()
            }
        }

    var shouldNotifyDataSetChanged: Boolean = true

    protected val viewHolderFactories: MutableMap<Int, ViewHolderFactory<H>> = HashMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        return viewHolderFactories[viewType]!!.createViewHolder(context, parent)
    }

    override fun getItemViewType(position: Int): Int {
        return resultList[position].type
    }

    override fun getItemCount(): Int {
        return resultList.size
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        holder.onBind(this, resultList[position])
    }

    override fun onViewRecycled(holder: H) {
        holder.onRecycled()
    }

    fun appendViewModel(index: Int, item: ListItemModel<out H>) {
        val list = resultList.toMutableList()
        list.add(index, item)
        // Reassigning instead of mutating runs the setter, so a new type gets its factory before
        // the refresh.
        resultList = list
    }
}
