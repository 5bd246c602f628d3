/*
 * Binds one article history entry to a list row. onBind casts the model to ArticleListItemModel
 * and sends taps and long presses to its optional callbacks. It fills the title, hides the author
 * and note rows when their text is null or empty, and shows the downloaded icon only when the
 * download manager says the entry's docId is downloaded.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.AlHistory
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible

internal class ArticleListItemHolder(
    itemView: View,
) : BookcaseViewHolder(itemView) {
    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val authorView = itemView.findViewById<TextView>(R.id.author)
    private val downloadedView = itemView.findViewById<ImageView>(R.id.downloaded)
    private val noteView = itemView.findViewById<TextView>(R.id.note)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // The cast throws ClassCastException if any other BookcaseListItemModel is bound here,
        // since the base class only narrows to that interface.
        viewModel as ArticleListItemModel
        val history: AlHistory = viewModel.alHistoryResult

        itemView.setOnClickListener {
            // A null callback makes the tap a no-op, but the row still responds to it.
            viewModel.pressCallback?.invoke(viewModel)
        }
        itemView.setOnLongClickListener {
            viewModel.longPressCallback?.invoke(viewModel)
            // Returning true consumes the long press, so the click listener does not also fire.
            true
        }
        titleView.text = history.title
        // Each optional field sets visibility in both branches because a recycled row still holds
        // the previous entry's state.
        if (history.author.isNullOrEmpty()) {
            authorView.gone()
        } else {
            authorView.visible()
            authorView.text = history.author
        }
        if (history.source.isNullOrEmpty()) {
            noteView.gone()
        } else {
            noteView.visible()
            noteView.text = history.source
        }
        if (viewModel.downloadManager.isDownloaded(itemView.context, history.docId)) {
            downloadedView.visible()
        } else {
            downloadedView.gone()
        }
    }
}
