/*
 * A settings row holding a title, an optional background resource and a callback that receives the
 * row itself; it inflates item_setting_entry into a personalMemberListItemHolder.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class PersonalMemberAccountListItemModel(
    val title: String,
    val backgroundResId: Int = 0,
    val callback: (PersonalMemberAccountListItemModel) -> Unit
) : SettingListItemModel {

    override val type get() = ViewModelEnum.Highlight.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        val view = createView(context, parent, R.layout.item_setting_entry)
        return personalMemberListItemHolder(view)
    }
}
