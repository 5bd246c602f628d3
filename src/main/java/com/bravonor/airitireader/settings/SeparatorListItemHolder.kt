/*
 * Applies a SeparatorListItemModel's resource ids to a divider row on each bind: row height, left
 * and right padding, and divider colour, each falling back to a default when its id is 0.
 */
package com.bravonor.airitireader.settings

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R

internal class SeparatorListItemHolder(itemView: View) : SettingViewHolder(itemView) {

    private val divider: View = itemView.findViewById(R.id.divider)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        // The hard cast throws ClassCastException if any other model reaches this holder.
        val model = viewModel as SeparatorListItemModel
        val res = itemView.resources
        // The row's background shows in the side margins; the divider line fills the rest.
        (itemView.layoutParams as RecyclerView.LayoutParams).height = res.getDimensionPixelSize(
            if (model.heightDimenResId == 0) R.dimen.setting_separator_height else model.heightDimenResId
        )
        // A 0 id gives no padding on that side, otherwise the dimension's pixel size; with both
        // ids 0 the divider spans the full width.
        itemView.setPadding(
            if (model.marginLeftDimenResId == 0) 0 else res.getDimensionPixelSize(model.marginLeftDimenResId),
            0,
            if (model.marginRightDimenResId == 0) 0 else res.getDimensionPixelSize(model.marginRightDimenResId),
            0
        )
        divider.setBackgroundColor(
            itemView.context.getColor(if (model.dividerColorResId == 0) R.color.setting_separator else model.dividerColorResId)
        )
    }
}
