/*
 * Binds a download-status filter row. On each bind it shows the check mark and a primary-colored
 * title only for the selected status; otherwise it hides the check and grays the title. The view
 * lookups run once per holder, while the click listener is set again on every bind so a recycled
 * row reports its current status.
 */
package com.bravonor.airitireader.library

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder

internal class SubClassificationDownloadStatusViewHolder internal constructor(itemView: View) : BookcaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val check: ImageView = itemView.findViewById(R.id.check)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // Any other model type leaves the row unchanged.
        val itemModel: SubClassificationDownloadStatusListItemModel = viewModel as? SubClassificationDownloadStatusListItemModel ?: return

        check.visibility = if (itemModel.isSelected) View.VISIBLE else View.GONE
        title.text = itemModel.downloadStatus.title

        val primaryColor: Int = ContextCompat.getColor(itemView.context, R.color.colorPrimary)

        if (itemModel.isSelected && check.visibility == View.VISIBLE) {
            title.setTextColor(primaryColor)
        } else {
            title.setTextColor(ContextCompat.getColor(itemView.context, R.color.grayDark))
        }

        itemView.setOnClickListener { itemModel.onClick(itemModel.downloadStatus) }
    }
}
