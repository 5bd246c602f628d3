/*
 * Describes one navigable settings row: its title, the nav destination id (0 means no navigation)
 * and an optional bundle, reporting the ToScreen view type and creating a ToScreenListItemHolder
 * over item_setting_entry.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

import androidx.annotation.IdRes

import com.bravonor.airitireader.R

class ToScreenListItemModel(
    val title: String,
    @IdRes val navigationResId: Int,
    val bundle: Bundle? = null
) : SettingListItemModel {
    override val type: Int get() = ViewModelEnum.ToScreen.ordinal
    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder =
        ToScreenListItemHolder(createView(context, parent, R.layout.item_setting_entry))

}
