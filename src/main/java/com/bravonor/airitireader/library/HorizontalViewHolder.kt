/*
 * Holds one titled row whose inner RecyclerView scrolls horizontally, and bind sets its heading
 * and attaches an adapter supplied by the caller each time the row is shown.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.GenericViewHolder

class HorizontalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val subListView: RecyclerView
    private val rowTitle: AppCompatTextView
    init {
        subListView = itemView.findViewById(R.id.horizontal_list)
        rowTitle = itemView.findViewById(R.id.row_title)
    }
    fun bind(context: Context, title: String?, subAdapter: GenericAdapter<GenericViewHolder>) {
        rowTitle.text = title ?: ""
        // A new horizontal, non-reversed layout manager is attached on every bind, so a recycled
        // row does not reuse the previous row's manager.
        subListView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        subListView.adapter = subAdapter
    }
}
