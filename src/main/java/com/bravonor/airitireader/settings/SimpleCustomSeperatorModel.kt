/*
 * List item whose view type is supplied by the caller and which builds a CustomSeperatorHolder
 * from item_separator_custom.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class SimpleCustomSeperatorModel(
    override val type: Int,
    val text: String
): SettingListItemModel {

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return CustomSeperatorHolder(createView(context, parent, R.layout.item_separator_custom))
    }
}
