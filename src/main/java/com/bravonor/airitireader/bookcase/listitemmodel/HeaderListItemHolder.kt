/*
 * Applies a HeaderListItemModel's title, background color, left padding, margins and height to a
 * header row, where a resource id of 0 means unset and either selects a fallback or leaves the
 * value alone.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R

internal class HeaderListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {

    private val header = itemView
    private val titleView: TextView = itemView.findViewById(R.id.title)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // This is a hard cast: binding any other model throws ClassCastException.
        viewModel as HeaderListItemModel

        val resources = itemView.context.resources

        // A colorRes of 0 falls back to R.color.gray.
        header.setBackgroundColor(
            header.context.getColor(
                if (viewModel.colorRes == 0) R.color.gray else viewModel.colorRes
            )
        )

        titleView.text = viewModel.title
        titleView.setPadding(
            header.context.resources.getDimensionPixelSize(
                if (viewModel.paddingLeftRes == 0) R.dimen.setting_list_additional_margin_left
                else viewModel.paddingLeftRes
            ),
            titleView.paddingTop,
            titleView.paddingRight,
            titleView.paddingBottom
        )

        // The cast assumes the row sits in a RecyclerView; the params object is edited in place.
        val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
        // A zero left or right margin leaves the current value untouched, while a zero top margin
        // writes 0 and a zero height uses setting_header_height.
        if (viewModel.marginLeftRes != 0) {
            layoutParams.leftMargin = resources.getDimensionPixelSize(viewModel.marginLeftRes)
        }
        if (viewModel.marginRightRes != 0) {
            layoutParams.rightMargin = resources.getDimensionPixelSize(viewModel.marginRightRes)
        }
        layoutParams.topMargin =
            if (viewModel.marginTopRes == 0) 0 else resources.getDimensionPixelSize(viewModel.marginTopRes)
        layoutParams.height =
            resources.getDimensionPixelSize(if (viewModel.heightRes == 0) R.dimen.setting_header_height else viewModel.heightRes)
    }
}
