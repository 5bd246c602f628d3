/*
 * Base holder bound with any metadata and any list item model; recycling does nothing unless
 * overridden.
 */
package com.bravonor.airitireader.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class GenericViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView),
    ViewHolderContract<Any, ListItemModel<out GenericViewHolder>>
{
    override fun onRecycled() {

    }
}
