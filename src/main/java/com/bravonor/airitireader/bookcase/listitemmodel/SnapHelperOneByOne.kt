/*
 * Picks the fling target from the currently snapped view's position and the sign of the velocity
 * alone, ignoring its size.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps like LinearSnapHelper, but a fling moves at most one item from the item shown now.
 */
class SnapHelperOneByOne : LinearSnapHelper() {

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // Returning NO_POSITION makes the snap helper decline this fling.
        if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return RecyclerView.NO_POSITION
        }
        val currentView: View = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
        val currentPosition = layoutManager.getPosition(currentView)
        if (currentPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION
        }

        // Any manager other than a vertical LinearLayoutManager counts as horizontal, so only
        // velocityX is read for it.
        val horizontal = (layoutManager as? LinearLayoutManager)?.orientation != RecyclerView.VERTICAL
        val velocity = if (horizontal) velocityX else velocityY
        val target = when {
            velocity > 0 -> currentPosition + 1
            velocity < 0 -> currentPosition - 1
            else -> currentPosition
        }
        // Clamps to the item range. For example, at position 0 with a negative velocity the target
        // stays 0.
        return target.coerceIn(0, layoutManager.itemCount - 1)
    }
}
