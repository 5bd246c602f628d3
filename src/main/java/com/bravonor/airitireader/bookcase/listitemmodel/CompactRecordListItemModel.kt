/*
 * Wraps one RecordItem as a compact bookcase row, together with click and long-click callbacks and
 * a DownloadManager; it reports the Borrowed ordinal as its view type and inflates the compact
 * record layout into a BorrowedListItemHolder.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.model.RecordItem

class CompactRecordListItemModel(
    val item: RecordItem,
    val onClickListener: (RecordItem) -> Unit,
    val onLongClickListener: (RecordItem) -> Unit,
    val downloadManager: DownloadManager
) : BookcaseListItemModel {

    override val type: Int
        get() = ListItemModelType.Borrowed.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return BorrowedListItemHolder(
            createView(context, parent, R.layout.item_compact_record_bookcase)
        )
    }
}
