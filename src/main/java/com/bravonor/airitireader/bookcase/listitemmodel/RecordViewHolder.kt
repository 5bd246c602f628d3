/*
 * Binds a RecordListItemModel onto a record row: the cover, title and author, an optional
 * publish-year line, an optional borrowing note, click handlers and the download state. Download
 * state comes from the model's DownloadManager. Without a manager, the cover filter is cleared and
 * the download views are left untouched. For a downloaded record, progress 100 shows the
 * downloaded icon and any other value shows a percentage. A record that is not downloaded gets a
 * grayscale cover. Both branches label the download type.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.AppSettings.Preferences.Companion.DownloadType
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.invisible
import com.bravonor.airitireader.utils.visible
import com.bumptech.glide.Glide

internal class RecordViewHolder(view: View) : BookcaseViewHolder(view) {

    private val recordImage = itemView.findViewById<AppCompatImageView>(R.id.record_image)

    private val recordDownloadProgress =
        itemView.findViewById<AppCompatTextView>(R.id.download_progress)

    private val recordDownloadView = itemView.findViewById<AppCompatImageView>(R.id.record_downloaded)

    private val recordDownloadTypeView =
        itemView.findViewById<AppCompatTextView>(R.id.record_download_type)

    private val recordTitleView = itemView.findViewById<AppCompatTextView>(R.id.record_title)

    private val recordAuthorView = itemView.findViewById<AppCompatTextView>(R.id.record_author)

    private val recordStatusView = itemView.findViewById<AppCompatTextView>(R.id.record_status)

    private val recordNoteView = itemView.findViewById<AppCompatTextView>(R.id.record_note)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // Models of any other type are ignored without binding anything.
        if (viewModel !is RecordListItemModel) return

        // If the cover fails to load, img_book is shown instead.
        Glide
            .with(itemView.context)
            .load(viewModel.imageUrl)
            .fitCenter()
            .error(R.drawable.img_book)
            .into(recordImage)
        // A null title or author becomes empty text, so the view is always set.
        recordTitleView.text = viewModel.recordTitle ?: ""
        recordAuthorView.text = viewModel.recordAuthor ?: ""
        // With publishDate "2019" and showPublishYear true, status becomes the year label around
        // 2019. A null date or a false flag gives an empty string.
        val status: CharSequence = when {
            viewModel.publishDate == null || !viewModel.showPublishYear -> ""
            else -> "出版年:${viewModel.publishDate}年"
        }

        // A blank status is set to gone so it takes no space in the row.
        if (status.isBlank()) {
            recordStatusView.gone()
        } else {
            recordStatusView.text = status
            recordStatusView.visible()
        }
        // The note is shown only for non-article records when showRecordNote is set. It holds the
        // borrow count, then borrowEndTime on a second line. Otherwise the note is cleared.
        recordNoteView.text =
            if (!viewModel.item.isArticle && viewModel.showRecordNote) {
                "借閱次數: ${viewModel.item.borrowCount}\n${viewModel.item.borrowEndTime}"
            } else {
                ""
            }

        itemView.setOnClickListener {
            viewModel.onClickListener(viewModel.item)
        }
        // A long-click handler is registered only when a callback exists. Returning true consumes
        // the long press.
        viewModel.onLongClickListener?.run {
            itemView.setOnLongClickListener {
                this(viewModel.item)
                true
            }
        }
        val downloadManager = viewModel.downloadManager
        // With no manager, the grayscale filter is removed and binding ends here.
        if (downloadManager == null) {
            recordImage.colorFilter = null
            return
        }
        if (downloadManager.isDownloaded(itemView.context, viewModel.item)) {
            // Only a progress of exactly 100 counts as complete. For example, 45 shows the text
            // "45%" in place of the downloaded icon.
            if (downloadManager.getDownloadProgress(itemView.context, viewModel.item.docId) == 100) {
                recordDownloadView.visible()
                recordDownloadProgress.invisible()
            } else {
                recordDownloadView.gone()
                recordDownloadProgress.visible()
                recordDownloadProgress.text =
                    "${downloadManager.getDownloadProgress(itemView.context, viewModel.item.docId)}%"
            }
            recordImage.colorFilter = null
            recordDownloadTypeView.visible()
            // Maps the downloaded type to a label; OTHER is labelled as both PDF and EPUB.
            when (downloadManager.getDownloadedType(viewModel.item)) {
                DownloadType.PDF -> "(PDF)"
                DownloadType.EPUB -> "(EPUB)"
                DownloadType.OTHER -> "(PDF,EPUB)"
            }.also {
                recordDownloadTypeView.text = it
            }
        } else {
            // Not downloaded: show the cover in grayscale
            val matrix = ColorMatrix()
            // Saturation 0 leaves each pixel only its brightness.
            matrix.setSaturation(0F)
            val filter = ColorMatrixColorFilter(matrix)
            recordImage.colorFilter = filter
            recordDownloadView.gone()
            recordDownloadTypeView.visible()
            // Invisible rather than gone, so the progress view keeps its space in the layout.
            recordDownloadProgress.invisible()
            when (downloadManager.getDownloadedType(viewModel.item)) {
                DownloadType.PDF -> "(PDF)"
                DownloadType.EPUB -> "(EPUB)"
                DownloadType.OTHER -> "(PDF,EPUB)"
            }.also {
                recordDownloadTypeView.text = it
            }
        }
    }
}
