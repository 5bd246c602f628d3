/*
 * Pads grid items by column, with doubled half-spacing on the outer edges of the first and last
 * columns, half-spacing elsewhere, and one spacing below.
 */
package com.bravonor.airitireader.bookcase

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R

class GridViewItemDecorator2C(context: Context, private val spanCount: Int) : RecyclerView.ItemDecoration() {
    private val spacing = context.resources.getDimension(R.dimen.bookcase_recent_list_tablet_left_right_spacing).toInt()
    /**
     * Rounded down, so an odd spacing such as 7 yields 3 here and 6 on outer edges.
     */
    private val halfSpacing = spacing / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)

        // Outer columns get a full spacing on their outer edge, inner edges get half
        when (itemPosition % spanCount) {
            // A spanCount of 1 makes every remainder 0, so this branch always wins and the
            // spanCount - 1 branch is unreachable.
            0 -> {
                outRect.left = halfSpacing + halfSpacing
                outRect.right = halfSpacing
            }
            spanCount - 1 -> {
                outRect.left = halfSpacing
                outRect.right = halfSpacing + halfSpacing
            }
            else -> {
                outRect.left = halfSpacing
                outRect.right = halfSpacing
            }
        }
        if (itemPosition < spanCount) {
            outRect.bottom = spacing
        } else {
            outRect.bottom = spacing
        }
    }
}
