/*
 * Applies a SeparatorListItemModel's margin and colour resources to the row view. Each non-zero
 * dimension ID is converted to pixels, and fresh layout params are built from the results.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import android.view.ViewGroup

internal class SeparatorViewHolder(view: View) : BookcaseViewHolder(view) {

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // The cast throws if the holder is bound to any other model type.
        with(viewModel as SeparatorListItemModel) {
            var marginLeftPixel = 0
            // An ID of 0 means no margin, so it is not looked up and the side stays at 0 pixels.
            if (marginLeft != 0)
                marginLeftPixel = itemView.context.resources.getDimensionPixelSize(marginLeft)

            var marginTopPixel = 0
            if (marginTop != 0)
                marginTopPixel = itemView.context.resources.getDimensionPixelSize(marginTop)

            var marginRightPixel = 0
            if (marginRight != 0)
                marginRightPixel = itemView.context.resources.getDimensionPixelSize(marginRight)

            var marginBottomPixel = 0
            if (marginBottom != 0)
                marginBottomPixel = itemView.context.resources.getDimensionPixelSize(marginBottom)

            // New params fill the parent's width and wrap the height, replacing any existing
            // layout params.
            val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = marginBottomPixel
                topMargin = marginTopPixel
                leftMargin = marginLeftPixel
                rightMargin = marginRightPixel
            }

            itemView.layoutParams = lp

            // The background is changed only when a colour resource is given.
            if (spacingColorRes != 0)
                itemView.setBackgroundResource(spacingColorRes)
        }
    }
}
