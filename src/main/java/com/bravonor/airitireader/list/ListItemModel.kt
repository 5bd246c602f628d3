/*
 * Makes each item model its own view-holder factory, keyed by type; createView inflates a layout
 * with parent's params without attaching it, leaving attachment to RecyclerView.
 */
package com.bravonor.airitireader.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface ListItemModel<V> : ViewHolderFactory<V> {
    val type: Int
    override fun createViewHolder(context: Context, parent: ViewGroup): V
    fun getViewHolderFactory(): ViewHolderFactory<V> = this

    fun createView(context: Context, parent: ViewGroup, layoutId: Int): View {
        return LayoutInflater.from(context).inflate(layoutId, parent, false)
    }
}
