package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

/**
 * Divider row. All fields are resource ids; 0 selects the default: no side margin, the default
 * divider height and colour.
 */
class SeparatorListItemModel(
    val marginLeftDimenResId: Int = 0,
    val heightDimenResId: Int = 0,
    val marginRightDimenResId: Int = 0,
    val dividerColorResId: Int = 0
) : SettingListItemModel {

    override val type: Int
        get() = ViewModelEnum.Separator.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder =
        SeparatorListItemHolder(createView(context, parent, R.layout.item_setting_separator))
}
