/*
 * Reuses all of RecordListItemModel's binding by forwarding each constructor argument unchanged.
 * It only reports its own view type, so recent records can be told apart in the bookcase list.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.model.RecordItem

internal class RecentRecordListItemModel(
    item: RecordItem,
    showPublishYear: Boolean,
    showRecordNote: Boolean,
    onClickListener: (RecordItem) -> Unit,
    onLongClickListener: ((RecordItem) -> Unit)? = null,
    downloadManager: DownloadManager? = null,
) : RecordListItemModel(
    item,
    showPublishYear,
    showRecordNote,
    onClickListener,
    onLongClickListener,
    downloadManager,
) {
    /**
     * Ordinal-based, so reordering the ListItemModelType constants changes this value.
     */
    override val type: Int get() {
        return ListItemModelType.RecentRecordItem.ordinal
    }
}
