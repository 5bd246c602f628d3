/*
 * Binds a HeaderListItemModel to a header row: background colour, title, left padding, top margin
 * and height. Each zero resource id in the model falls back to a fixed app resource.
 */
package com.bravonor.airitireader.settings

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R

internal class HeaderListItemHolder(itemView: View) : SettingViewHolder(itemView) {

    private val header = itemView
    private val titleView: TextView = itemView.findViewById(R.id.title)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        // Any other model type throws ClassCastException here.
        val model = viewModel as HeaderListItemModel
        header.setBackgroundColor(header.context.getColor(if (model.colorRes == 0) R.color.gray else model.colorRes))
        titleView.setText(model.title)
        // Only the left padding changes, and only zero versus nonzero matters. Zero picks
        // setting_list_additional_margin_left. Any other value picks
        // setting_additional_margin_left, and the id itself is not read.
        titleView.setPadding(
            header.context.resources.getDimensionPixelSize( if (model.marginLeftRes == 0) R.dimen.setting_list_additional_margin_left
            else R.dimen.setting_additional_margin_left ),
            titleView.paddingTop,
            titleView.paddingRight,
            titleView.paddingBottom
        )

        (itemView.layoutParams as RecyclerView.LayoutParams).topMargin = if (model.marginTopRes == 0) 0
        else header.context.resources.getDimensionPixelSize(model.marginTopRes)
        (itemView.layoutParams as RecyclerView.LayoutParams).height = (header.context.resources.getDimensionPixelSize(if (model.heightRes == 0) R.dimen.setting_header_height else model.heightRes))
    }
}
