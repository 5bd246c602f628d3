/*
 * Fills a suspend_record row from a SuspendRecordListItemModel. On each bind it hides or shows the
 * title, then writes the name and the formatted end date. Other model types are ignored.
 */
package com.bravonor.airitireader.settings.borrowed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder

class SuspendRecordViewHolder(val context: Context, view: View) : SettingViewHolder(view) {

    private val titleView: TextView = itemView.findViewById(R.id.title_txt)
    private val customerNameView: TextView = itemView.findViewById(R.id.customer_name_txt)
    private val endDateView: TextView = itemView.findViewById(R.id.end_date_txt)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        val model = viewModel as? SuspendRecordListItemModel
        model?.let { vm ->
            titleView.visibility = if (vm.hideTitle) View.GONE else View.VISIBLE

            vm.customerName.let { customerNameView.text = it ?: "" }

            // The end date needs at least three characters. Indexes 0–1 become the month and index
            // 3 onward the day, so "05/20" gives 停權至 05 月 20 日. Index 2 is skipped, and a shorter
            // string throws.
            endDateView.text = vm.endDate?.let { "停權至 ${it.substring(0, 2)} 月 ${it.substring(3)} 日" } ?: ""
        }
    }
}
