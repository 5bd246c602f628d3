/*
 * Wraps one RecordItem with its display flags, click callbacks and an optional DownloadManager so
 * that RecordViewHolder can bind a record row. createViewHolder inflates the record layout and
 * hands it to that holder.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.model.RecordItem

internal open class RecordListItemModel(
    val item: RecordItem,
    val showPublishYear: Boolean,
    val showRecordNote: Boolean,
    val onClickListener: (item: RecordItem) -> Unit,
    val onLongClickListener: ((item: RecordItem) -> Unit)? = null,
    val downloadManager: DownloadManager? = null
) : BookcaseListItemModel {

    /**
     * The ordinal of ListItemModelType.RecordItem identifies this kind of row.
     */
    override val type: Int = ListItemModelType.RecordItem.ordinal

    /**
     * The four display fields are read from item once, when the model is built.
     */
    val imageUrl: String? = item.cover

    val recordTitle: String? = item.title

    val recordAuthor: String? = item.author

    val publishDate: String? = item.publishDate

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        RecordViewHolder(createView(context, parent, R.layout.item_record))
}
