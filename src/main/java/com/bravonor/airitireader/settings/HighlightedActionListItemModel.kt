/*
 * Describes a tappable action row with a title, an optional background and a click callback that
 * gets this model.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class HighlightedActionListItemModel(
    val title: String,
    val backgroundResId: Int = 0,
   val callback: (HighlightedActionListItemModel) -> Unit
) : SettingListItemModel {
    override val type: Int
        get() = ViewModelEnum.Highlight.ordinal

    /**
     * Rows are bound by LogoutListItemHolder on the item_setting_entry layout, which hides the
     * icon and colours the title blue.
     */
    override fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): SettingViewHolder = LogoutListItemHolder(createView(context, parent, R.layout.item_setting_entry))
}
