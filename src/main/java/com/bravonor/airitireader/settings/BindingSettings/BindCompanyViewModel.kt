/*
 * Describes one bound customer row in the settings list. It carries the customer id, company name,
 * IP-check flag and unbinding value, and reports the Highlight view type. It builds a
 * BindCompanyViewHolder from the item_bind_company layout.
 */
package com.bravonor.airitireader.settings.BindingSettings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.settings.ViewModelEnum

class BindCompanyViewModel(
    val customerId: String,
    val companyName: String,
    val isIPCheck: Boolean,
    val IsAllowUnbinding: String
) : SettingListItemModel {
    // Member Variable
    var listener: Listener? = null


    /**
     * Callbacks a host can attach through listener, and each one receives this item as a
     * SettingListItemModel. Nothing in this class invokes them.
     */
    interface Listener {
        fun onReverifyButtonClicked(deviceSettingListItemModel: SettingListItemModel)
        fun onLogoutBindButtonClickedNoReload(deviceSettingListItemModel: SettingListItemModel)
        fun onLogoutBindButtonClicked(deviceSettingListItemModel: SettingListItemModel)
    }

    // Override Function
    override val type: Int
        get() = ViewModelEnum.Highlight.ordinal

    /**
     * Inflates item_bind_company through createView, then wraps it with the context in the holder
     * that renders this row.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return BindCompanyViewHolder(
            context,
            createView(context, parent, R.layout.item_bind_company)
        )
    }


}
