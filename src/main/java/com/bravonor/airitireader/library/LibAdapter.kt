/*
 * Feeds a vertical list of horizontal shelves, where each entry of libData becomes one
 * HorizontalViewHolder row whose inner GenericAdapter lists compact book items. Assigning libData
 * refreshes the whole list, and detaching from the RecyclerView clears it through the same setter.
 * Click handling flows from onItemClickHandler into every item model created at bind time.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.BookInfoResponse
import com.bravonor.airitireader.api.model.BookInfoResponseWrapper
import com.bravonor.airitireader.api.model.CustomBookResponse
import com.bravonor.airitireader.api.model.RecommendationBrowseResponse
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.GenericViewHolder

class LibAdapter(val context: Context) : RecyclerView.Adapter<HorizontalViewHolder>() {

    var libData: List<RecommendationBrowseResponse>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Read when a row is bound and copied into each item model, so changing it later only affects
     * rows bound afterwards.
     */
    var onItemClickHandler: ((BookInfoResponse) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HorizontalViewHolder =
        LayoutInflater.from(context)
            .inflate(R.layout.view_horizontal_records, parent, false)
            .let { HorizontalViewHolder(it) }

    override fun getItemCount(): Int = libData?.size ?: 0

    override fun onBindViewHolder(holder: HorizontalViewHolder, position: Int) {
        // With 3 shelves, positions 0 to 2 bind and any higher position is skipped.
        if (libData != null && libData!!.size > position) {
            val item = libData!![position]
            if (item is BookInfoResponseWrapper) {
                holder.bind(context, "最新上架", GenericAdapter<GenericViewHolder>(context).also { adapter ->
                    adapter.resultList = item.bookResponse.map {
                        CompactBookInfoItemModel(0, it, onItemClickHandler)
                    }
                })
            } else if (item is CustomBookResponse) {
                // Custom shelves use their own subChineseName as the heading, and a null
                // listOfBookInfo leaves the new inner adapter at its default list.
                holder.bind(context, item.subChineseName,
                    GenericAdapter<GenericViewHolder>(context).also { adapter ->
                        item.listOfBookInfo?.also { bookInfoResponses ->
                            adapter.resultList = bookInfoResponses.map {
                                CompactBookInfoItemModel(0, it, onItemClickHandler)
                            }
                        }
                    }
                )
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // This goes through the setter, so clearing the data also calls notifyDataSetChanged.
        libData = null
    }
}
