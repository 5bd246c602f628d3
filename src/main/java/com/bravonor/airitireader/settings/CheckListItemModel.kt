/*
 * Holds one checkable settings choice that pairs a setting key with the value the row stands for.
 * Selection is read and written through a replaceable SelectionProvider. By default the row counts
 * as selected when the stored string for settingId equals settingValue, and selecting it saves
 * that value, so rows sharing a key act as one choice. Controllers replace onSelectionHandler or
 * the whole provider, and each change is pushed to the bound holder, if one is still alive.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import java.lang.ref.WeakReference

open class CheckListItemModel(
        context: Context,
        val title: String,
        val settingId: String,
        val settingValue: String,
        enabled: Boolean = true,
        val marginLeft: Int = 0,
        val onClickOverride: ((CheckListItemModel) -> Boolean)? = null
) : SettingListItemModel, CheckListItemHolder.SelectionProvider {
    var holder: WeakReference<CheckListItemHolder>? = null
    var onSelectionHandler: ((String) -> Boolean)? = null
    var selectionProvider: CheckListItemHolder.SelectionProvider =
            object : CheckListItemHolder.SelectionProvider {
                override var isSelected: Boolean
                    get() {
                        return context.getSettingAsString(
                                settingId
                        ) == settingValue
                    }
                    set(selected) {
                        if (selected) {
                            // put new
                            onSelectionHandler?.let {
                                // A handler returning false stops the save, but the view is still
                                // updated below with the requested state.
                                if (it.invoke(settingValue)) {
                                    context.saveSetting(settingId, settingValue)
                                }
                            } ?: run {
                                context.saveSetting(settingId, settingValue)
                            }
                        } else {
                            // Clears the key only if it still holds this row's value, so
                            // unselecting does not wipe another row's choice.
                            if (context.getSettingAsString(
                                            settingId
                                    ) == settingValue
                            ) {
                                context.removeSetting(settingId)
                            }
                        }
                        updateViewHolder(selected)
                    }
            }
    var enabled: Boolean = enabled
        set(value) {
            field = value
            // Repaints the bound row at once; with no live holder, the value is applied on the
            // next bind.
            holder?.get()?.setEnabled(value)
        }
    override var isSelected: Boolean
        get() = selectionProvider.isSelected
        set(value) {
            selectionProvider.isSelected = value
        }
    var allowUnselect: Boolean = false

    fun updateViewHolder() {
        holder?.get()?.setSelection(selectionProvider.isSelected)
    }

    private fun updateViewHolder(selected: Boolean) {
        holder?.get()?.setSelection(selected)
    }

    override val type: Int get() {
        return ViewModelEnum.Check.ordinal
    }

    override fun createViewHolder(
            context: Context,
            parent: ViewGroup
    ): SettingViewHolder {
        return CheckListItemHolder(createView(context,
                parent,
                R.layout.item_check
        ))
    }
}
