/*
 * Runs the same flow as the other list adapter but is typed on ListItemModel<H> directly.
 * Assigning resultList registers one factory per new view type and refreshes the RecyclerView
 * unless shouldNotifyDataSetChanged is false. appendViewModel and removeViewModel copy the list,
 * edit the copy and reassign it so the setter runs.
 */
package com.bravonor.airitireader.list

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

open class GenericaNewAdapterAdapter<H : GenericViewHolder>(private val context: Context) : RecyclerView.Adapter<H>() {

    open var resultList: List<ListItemModel<H>> = ArrayList()
        set(v) {
            field = v
            v.forEach {
                // A type keeps the factory of the first model that introduced it.
                if (!viewHolderFactories.containsKey(it.type)) {
                    viewHolderFactories[it.type] = it.getViewHolderFactory()
                }
            }
            if (shouldNotifyDataSetChanged) {
                notifyDataSetChanged()
            }
        }

    var shouldNotifyDataSetChanged: Boolean = true

    protected val viewHolderFactories: MutableMap<Int, ViewHolderFactory<H>> = HashMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        return viewHolderFactories[viewType].let {
            it!!.createViewHolder(context, parent)
        }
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
        // The cast narrows the covariant model to ListItemModel<H> so it fits the list's element
        // type.
        list.add(index, item as ListItemModel<H>)
        resultList = list
    }

    fun removeViewModel(index: Int, item: ListItemModel<out H>) {
        val list = resultList.toMutableList()
        // Removes the entry at index, so index 0 on [a, b, c] leaves [b, c].
        list.removeAt(index)
        resultList = list
    }
}
