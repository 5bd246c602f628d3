/*
 * Describes a section header row. Every resource field defaults to zero, which
 * HeaderListItemHolder reads as "use its default".
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class HeaderListItemModel(
    val title: String? = "",
    val colorRes :Int = 0,
    val marginLeftRes: Int = 0,
    val marginTopRes: Int = 0,
    val heightRes: Int = 0
) : SettingListItemModel{
    override val type: Int
        get() = ViewModelEnum.Title.ordinal

    override fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): SettingViewHolder {
        // Inflates item_header for the header holder.
        return HeaderListItemHolder(createView(context, parent, R.layout.item_header))
    }
}
