/*
 * Binds a HighlightedActionListItemModel to a settings entry row and sends taps to the model's
 * callback.
 */
package com.bravonor.airitireader.settings

import android.view.View
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.gone

internal class LogoutListItemHolder(view: View) : SettingViewHolder(view) {

    private val titleView: TextView = view.findViewById(R.id.title)
    private val icon : View = view.findViewById(R.id.icon)

    /**
     * Runs once per holder. It hides the icon and turns the title blue for every row this holder
     * binds.
     */
    init {
        gone(icon)
        titleView.setTextColor(view.context.getColor(R.color.blue))
    }

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        val model = viewModel as HighlightedActionListItemModel
        // When the id is zero, the view keeps whatever background it already has.
        if (model.backgroundResId != 0) itemView.setBackgroundResource(model.backgroundResId)
        titleView.setText(model.title)
        // Each bind replaces the listener, so a recycled view only calls the current model's
        // callback.
        itemView.setOnClickListener {
            model.callback(model)
        }
    }
}
