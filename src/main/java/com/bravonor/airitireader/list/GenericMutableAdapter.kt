/*
 * Drives a RecyclerView from a mutable list of item models, with view-holder factories registered
 * by hand through registerViewHolderFactory rather than taken from the models. A factory must be
 * registered for each type in the list before the RecyclerView creates holders for it.
 */
package com.bravonor.airitireader.list

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class GenericMutableAdapter<H : GenericViewHolder>(private val context: Context) : RecyclerView.Adapter<H>() {

    var resultList: MutableList<ListItemModel<H>> = ArrayList()
        set(v) {
            field = v
            // Only assigning a new list notifies; changes made inside the current list need a
            // notify call from the caller.
            notifyDataSetChanged()
        }

    private val viewHolderFactories: MutableMap<Int, ViewHolderFactory<out H>> = HashMap()

    fun registerViewHolderFactory(type: Int, factory: ViewHolderFactory<out H>) {
        viewHolderFactories[type] = factory
    }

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
        resultList[position].also {
            holder.onBind(this, it)
        }
    }

    override fun onViewRecycled(holder: H) {
        holder.onRecycled()
    }
}
