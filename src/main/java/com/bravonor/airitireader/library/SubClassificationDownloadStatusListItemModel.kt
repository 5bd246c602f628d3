/*
 * Describes one bookcase row that offers a download-status filter: the status, whether this row is
 * chosen, and the tap callback, which SubClassificationDownloadStatusViewHolder reads when
 * binding.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.bookcase.listitemmodel.ListItemModelType

internal class SubClassificationDownloadStatusListItemModel(val downloadStatus: DownloadStatus,
                                                            val isSelected: Boolean = false,
                                                            val onClick: (DownloadStatus) -> Unit) : BookcaseListItemModel {
    /**
     * The enum ordinal is the adapter's view-type code, so reordering ListItemModelType changes
     * this value.
     */
    override val type: Int = ListItemModelType.DownloadStatusSubClassification.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return SubClassificationDownloadStatusViewHolder(createView(context, parent, R.layout.bookcase_sub_classification_item))
    }
}
