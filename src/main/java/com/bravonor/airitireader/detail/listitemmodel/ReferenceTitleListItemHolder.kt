/*
 * Binds a reference-section header row. It shows the title and an expand or collapse icon. A tap
 * asks the model's callback whether loading has started, and a spinner replaces the icon while the
 * model's loading flag is true.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible

internal class ReferenceTitleListItemHolder(itemView: View) :
    DetailViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val expandView: ImageView = itemView.findViewById(R.id.expand)
    private val loadingView: ProgressBar = itemView.findViewById(R.id.loading)


    /**
     * Casts to ReferenceTitleListItemModel, so binding any other model throws ClassCastException.
     * The listener is set again on each bind, so a recycled row acts on the item it currently
     * shows.
     */
    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        val item = viewModel as ReferenceTitleListItemModel

        titleView.text = item.title
        expandView.setImageResource(if (item.expanded) R.drawable.btn_info_minus_n else R.drawable.btn_info_extend_n)
        itemView.setOnClickListener {
            // The callback gets the current expanded flag, which is not flipped here. Its Boolean
            // result becomes the loading flag.
            item.loading = item.callback(item, item.expanded)
            updateLoading(item.loading)
        }
        updateLoading(item.loading)
    }

    /**
     * Puts loadingView and expandView in opposite states, so the spinner stands in for the icon
     * while loading.
     */
    private fun updateLoading(loading: Boolean) {
        if (loading) {
            visible(loadingView)
            gone(expandView)
        } else {
            gone(loadingView)
            visible(expandView)
        }


    }
}
