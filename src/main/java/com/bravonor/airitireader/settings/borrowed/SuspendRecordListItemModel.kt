/*
 * Wraps a Descriptions entry as a suspension row in the settings list. It copies the customer name
 * and end date at construction and builds a SuspendRecordViewHolder over the suspend_record
 * layout. The hideTitle flag is passed through unchanged for the holder.
 */
package com.bravonor.airitireader.settings.borrowed

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.Descriptions
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder

class SuspendRecordListItemModel(val item: Descriptions, val hideTitle: Boolean) : SettingListItemModel {
    override val type: Int get() = RentedRecord.SuspendCustomer.ordinal

    val customerName: String? = item.customerName
    val endDate: String? = item.endDate

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder =
        SuspendRecordViewHolder(context, createView(context, parent, R.layout.suspend_record))
}
