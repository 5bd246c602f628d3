/*
 * Clickable settings row holding a title, a delete listener and an optional bundle, built as a
 * ToDeleteAllBookListItemHolder from item_setting_to_delete.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.bravonor.airitireader.R

class ToDeleteAllBookListItemModel(
    val title: String,
    val onDeleteListener: ToDeleteAllBookListItemHolder.OnDeleteListener,
    val bundle: Bundle? = null
) : SettingListItemModel {

    /**
     * Always the Click ordinal, computed on each access.
     */
    override val type: Int get() = ViewModelEnum.Click.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return ToDeleteAllBookListItemHolder(createView(context, parent, R.layout.item_setting_to_delete))
    }
}
