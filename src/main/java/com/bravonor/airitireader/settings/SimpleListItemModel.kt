/*
 * List item with a caller-chosen view type and a text, whose rows are built as
 * SimpleListItemHolder from item_simple_text.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class SimpleListItemModel(
    override val type: Int,
    val text: String
): SettingListItemModel {

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return SimpleListItemHolder(createView(context, parent, R.layout.item_simple_text))
    }
}
