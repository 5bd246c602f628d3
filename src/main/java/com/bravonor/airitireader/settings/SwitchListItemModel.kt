/*
 * Switch setting row whose checked state is a stored boolean under settingId, read and written
 * through the Context setting helpers. Changing it persists the value, runs the optional handler
 * and mirrors it onto the bound holder, if any.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import java.lang.ref.WeakReference

open class SwitchListItemModel(
    val title: String,
    val settingId: String,
    enabled: Boolean = true,
    private val onToggleHandler: ((checked: Boolean) -> Unit)? = null
): SettingListItemModel {

    override val type: Int get() {
        return ViewModelEnum.Switch.ordinal
    }

    /**
     * Set by SwitchListItemHolder on bind and cleared on recycle, so it is null whenever no view
     * shows this item.
     */
    var holder: WeakReference<SwitchListItemHolder>? = null

    /**
     * The constructor value is stored without running this setter, and later assignments are
     * pushed to the visible holder.
     */
    var enabled: Boolean = enabled
        set(value) {
            field = value
            holder?.get()?.setEnabled(value)
        }

    fun isChecked(context: Context): Boolean {
        return context.getSettingAsBoolean(settingId)
    }

    /**
     * The setting is saved before the handler runs, so a handler that reads the setting sees the
     * new value.
     */
    fun setChecked(context: Context, checked: Boolean) {
        context.saveSetting(settingId, checked)
        onToggleHandler?.invoke(checked)
        holder?.get()?.setChecked(checked)
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return SwitchListItemHolder(createView(context, parent, R.layout.item_switch))
    }
}
