/*
 * Same shape as SimpleListItemModel, but its rows use item_simple_text_custom and are bound by
 * SimpleListItemCustomHolder.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class SimpleListItemModelCustom(
    override val type: Int,
    val text: String
): SettingListItemModel {

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return SimpleListItemCustomHolder(createView(context, parent, R.layout.item_simple_text_custom))
    }
}
