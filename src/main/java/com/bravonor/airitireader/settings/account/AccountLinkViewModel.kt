/*
 * Models an account-link row: a logo, description text, a line_name that AccountLinkViewHolder
 * matches to pick Google or Facebook, and an optional AccountInfoViewModel that is flagged on each
 * tap.
 */
package com.bravonor.airitireader.settings.account

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.vm.AccountInfoViewModel

class AccountLinkViewModel(
    val drawableId: Int,
    val linkDescription: String,
    val line_name: String,
    var accountInfoViewModel: AccountInfoViewModel?
) : SettingListItemModel {
    /**
     * Every instance shares this view type, so all link rows reuse AccountLinkViewHolder with the
     * item_account_link layout.
     */
    override val type: Int = LinkAccountEnum.Account.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return AccountLinkViewHolder(
            context,
            createView(
                context,
                parent,
                R.layout.item_account_link
            )
        )
    }

}
