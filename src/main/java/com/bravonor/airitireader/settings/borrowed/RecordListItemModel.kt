/*
 * Wraps one borrowed RecordItem and an optional note as a settings-list row. It copies the item's
 * display fields at construction, and its RecordViewHolder reads them back on bind.
 */
package com.bravonor.airitireader.settings.borrowed

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder

class RecordListItemModel(val item: RecordItem, val note: String?, val onClickListener: (RecordItem) -> Unit) :
    SettingListItemModel {

    /**
     * Books' ordinal 0 plus 100 gives 100, which keeps this view type apart from
     * SuspendRecordListItemModel's type 1.
     */
    override val type: Int get() = RentedRecord.Books.ordinal + 100
    val imageUrl: String? = item.cover
    val recordTitle: String? = item.title
    val recordAuthor: String? = item.author
    val publishDate: String? = item.publishDate
    val typeMemo: String? = item.typeMemo

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder =
        RecordViewHolder(context, createView(context, parent, R.layout.item_record))
}
