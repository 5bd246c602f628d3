/*
 * Models one editable account field row, holding its category tag, labels, current text and
 * enabled state. It builds an AccountEditFieldViewHolder from the titled edit-field layout.
 */
package com.bravonor.airitireader.settings.account

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import java.lang.ref.WeakReference

class AccountEditFieldListItem(
    val tag: AccountInfoCategory,
    val title: String,
    val subTitle: String?,
    var editTextValue: String?,
    val isEnabled: Boolean = true,
    accountEditFieldListener: AccountEditFieldListener
) : SettingListItemModel {

    /**
     * Held weakly so the row does not keep its listener alive. Once the listener is collected,
     * get() returns null and edit callbacks are dropped.
     */
    var accountFieldListener = WeakReference(accountEditFieldListener)

    override val type: Int
        get() = AccountEditEnum.Text.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return AccountEditFieldViewHolder(
            createView(context, parent, R.layout.item_edit_fields_with_title)
        )
    }
}
