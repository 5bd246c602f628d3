/*
 * Binds a CompactRecordListItemModel item as a cover tile. It loads the cover with Glide, sends
 * taps and long presses to the model's listeners with the item, and sets the title. The download
 * manager then picks one of three looks: a greyscale cover, a checkmark icon, or a percentage
 * label.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.invisible
import com.bravonor.airitireader.utils.visible
import com.bumptech.glide.Glide

internal class BorrowedListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {
    private val recordImage: AppCompatImageView = itemView.findViewById(R.id.compact_record_image)
    private val recordDownloadView: AppCompatImageView = itemView.findViewById(R.id.compact_record_downloaded)
    private val recordDownloadProgress: AppCompatTextView = itemView.findViewById(R.id.compact_download_progress)
    private val recordTitleView: AppCompatTextView = itemView.findViewById(R.id.compact_record_title)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // The cast throws ClassCastException for any other model type bound to this holder.
        viewModel as CompactRecordListItemModel
        val item = viewModel.item

        Glide.with(itemView.context)
            .load(item.cover)
            .fitCenter()
            .into(recordImage)

        itemView.setOnClickListener {
            viewModel.onClickListener(viewModel.item)
        }
        itemView.setOnLongClickListener {
            viewModel.onLongClickListener(viewModel.item)
            // True consumes the long press so the click listener is not also triggered.
            true
        }

        recordTitleView.text = item.title

        // A downloaded item gets its colour back. If not downloaded, the cover turns grey and both
        // indicators are hidden.
        if (viewModel.downloadManager.isDownloaded(itemView.context, item)) {
            // 清除已下載的 item 原本設置的灰階效果
            recordImage.colorFilter = null
            // Only exactly 100 counts as complete. Any other value, say 42, hides the icon and
            // shows the label "42%".
            if (viewModel.downloadManager.getDownloadProgress(itemView.context, item.docId) == 100) {
                recordDownloadView.visible()
                recordDownloadProgress.invisible()
            } else {
                recordDownloadView.invisible()
                recordDownloadProgress.visible()
                recordDownloadProgress.text = "${viewModel.downloadManager.getDownloadProgress(itemView.context, item.docId)}%"
            }
        } else {
            val matrix = ColorMatrix()
            // Saturation 0 makes the matrix convert colours to grey. The downloaded branch resets
            // the filter to null because a recycled view may still carry it.
            matrix.setSaturation(0f)

            val filter = ColorMatrixColorFilter(matrix)
            recordImage.colorFilter = filter

            // invisible rather than gone keeps the indicators' layout space, so tiles stay the
            // same size in every state.
            recordDownloadView.invisible()
            recordDownloadProgress.invisible()
        }
    }
}
