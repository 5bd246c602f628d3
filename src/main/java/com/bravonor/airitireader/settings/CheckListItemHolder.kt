/*
 * Binds one checkable settings row to a CheckListItemModel and turns taps into selection changes
 * on that model. onBind registers the holder on the model through a weak reference, so the model
 * can repaint the row through setEnabled and setSelection. onRecycled drops that link again.
 */
package com.bravonor.airitireader.settings

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import java.lang.ref.WeakReference

open class CheckListItemHolder(itemView: View) : SettingViewHolder(itemView) {
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val check = itemView.findViewById<ImageView>(R.id.check)
    private var viewModel: CheckListItemModel? = null

    override fun onBind(
        metadata: Any,
        viewModel: SettingListItemModel
    ) {
        val context = title.context
        val model = viewModel as CheckListItemModel
        this.viewModel = model
        model.holder = WeakReference(this)

        title.text = model.title
        run {
            // marginLeft holds a dimension resource id; 0 means none was given, so the default
            // setting margin is used.
            val marginLeft = if (model.marginLeft != 0) {
                model.marginLeft
            } else R.dimen.setting_additional_margin_left
            title.setPadding(
                context.resources.getDimensionPixelSize(marginLeft),
                title.paddingTop,
                title.paddingRight,
                title.paddingBottom
            )
        }

        setEnabled(model.enabled)
        setSelection(model.isSelected)

        itemView.setOnClickListener {
            // Only an explicit false from the override blocks the tap; a null override or a true
            // result lets it through.
            if (model.onClickOverride?.invoke(model) != false) {
                if (!model.enabled) {
                    // do nothing
                } else if (!model.isSelected) {
                    model.isSelected = true
                } else if (model.allowUnselect) {
                    // A selected row is unselected only when allowUnselect is set; otherwise
                    // tapping it again does nothing.
                    model.isSelected = false
                }
            }
        }
    }

    fun setEnabled(enabled: Boolean) {
        check.alpha = if (enabled) 1f else 0.5f
        title.typeface = if (enabled) {
            Typeface.DEFAULT_BOLD
        } else Typeface.DEFAULT
    }

    fun setSelection(selected: Boolean) {
        check.visibility = if (selected) {
            View.VISIBLE
        } else {
            // INVISIBLE keeps the check mark's space, so the title does not shift when selection
            // changes.
            View.INVISIBLE
        }
    }

    override fun onRecycled() {
        viewModel?.holder = null
        viewModel = null
    }

    interface SelectionProvider {
        var isSelected: Boolean
    }
}
