/*
 * Shows a SwitchListItemModel as a title plus a checkbox and links the two both ways. The checkbox
 * listener writes changes through the model, and the model keeps a weak reference to this holder
 * so its later enabled or checked changes reach the visible view. onRecycled breaks that link when
 * the view is reused.
 */
package com.bravonor.airitireader.settings

import android.graphics.Typeface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bravonor.airitireader.R
import java.lang.ref.WeakReference

class SwitchListItemHolder(
    itemView: View
): SettingViewHolder(itemView) {

    private var viewModel: SwitchListItemModel? = null

    private val title: TextView = itemView.findViewById(R.id.title)
    private val toggle: CheckBox = itemView.findViewById(R.id.toggle)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as SwitchListItemModel).also {
            // Weak, so a model held by the adapter does not keep this view alive after it is gone.
            it.holder = WeakReference(this)
            this.viewModel = it
            title.text = it.title
            // drop the listener of a previous binding so it does not save this item's state
            toggle.setOnCheckedChangeListener(null)
            // The stored setting is read on every bind, so the box reflects the saved value rather
            // than anything cached in the holder.
            toggle.isChecked = it.isChecked(toggle.context)
            setEnabled(it.enabled)
            // A tap saves through the model, whose setChecked calls back into setChecked below
            // with the value the box already has.
            toggle.setOnCheckedChangeListener { buttonView, isChecked ->
                it.setChecked(buttonView.context, isChecked)
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        toggle.isEnabled = enabled
        // Bold title marks an enabled switch, and the normal face marks a disabled one.
        title.setTypeface( if (enabled) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
    }

    fun setChecked(checked: Boolean) {
        // The check stops the callback round trip: when the change came from this box, the value
        // already matches and nothing is set.
        if (toggle.isChecked != checked) {
            toggle.isChecked = checked
        }
    }

    override fun onRecycled() {
        viewModel?.also {
            // Clears the model's back-reference so later model updates no longer reach a view that
            // may now show another item.
            it.holder = null
        }
        viewModel = null
    }
}
