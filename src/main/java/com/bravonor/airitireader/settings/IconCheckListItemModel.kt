/*
 * Extends the check row with an icon resource id. It reports its own view type, so the list builds
 * an IconCheckListItemHolder on item_icon_check for it.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

/**
 * All other arguments pass straight to CheckListItemModel unchanged, including enabled, marginLeft
 * and the optional click override.
 */
open class IconCheckListItemModel(
    context: Context,
    val iconId: Int,
    title: String,
    settingId: String,
    settingValue: String,
    enabled: Boolean = true,
    marginLeft: Int = 0,
    onClickOverride : ((CheckListItemModel) -> Boolean)? = null

) : CheckListItemModel(context, title, settingId, settingValue, enabled, marginLeft, onClickOverride) {

    override val type: Int
        get() = ViewModelEnum.IconCheck.ordinal

    /**
     * The holder clears the icon when iconId is zero.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return IconCheckListItemHolder(createView(context, parent, R.layout.item_icon_check))
    }
}
