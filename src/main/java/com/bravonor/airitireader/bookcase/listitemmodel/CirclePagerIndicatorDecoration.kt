package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R

/**
 * 在 RecyclerView 下方繪製頁碼指示點
 */
class CirclePagerIndicatorDecoration(context: Context, tabletMode: Boolean) : RecyclerView.ItemDecoration() {

    /**
     * Both drawables must be bitmap resources, or these casts throw ClassCastException.
     */
    private val colorActive: Bitmap = (context.getDrawable(R.drawable.icon_sliderpoint_h) as BitmapDrawable).bitmap
    private val colorInactive: Bitmap = (context.getDrawable(R.drawable.icon_sliderpoint_n) as BitmapDrawable).bitmap

    /**
     * Width of the indicator circle
     */
    private val mIndicatorSize = ((if (tabletMode) 12 else 11) * DP).toInt()

    /**
     * Gap between consecutive indicators
     */
    private val mIndicatorItemPadding: Int = (DP * (if (tabletMode) 10 else 15)).toInt()

    /**
     * Used to smoothly animate this as your recycler view is scrolled
     */
    private val mInterpolator = AccelerateDecelerateInterpolator()
    /**
     * Paint objects.
     */
    private val mPaint: Paint = Paint()

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        // Requires an adapter to be set; `!!` throws otherwise.
        val adapter = parent.adapter!!
        val itemCount = adapter.itemCount

        // center horizontally, calculate width and subtract half from center
        val indicatorWidth = mIndicatorSize * itemCount + Math.max(0, itemCount - 1) * mIndicatorItemPadding
        // Example on a phone at density 2: dot size 22px, gap 30px. With 3 items the width is 3*22
        // + 2*30 = 126px, centred in the parent.
        val indicatorStartX = (parent.width - indicatorWidth) / 2

        // place the indicators at the bottom edge
        val indicatorPosY = parent.height - mIndicatorSize
        // All dots are drawn inactive first; the active dot is then drawn on top.
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount)

        // find active page (which should be highlighted)
        val layoutManager = parent.layoutManager as LinearLayoutManager?
        val activePosition = layoutManager!!.findFirstVisibleItemPosition()
        // With no visible item, only the inactive dots are drawn.
        if (activePosition == RecyclerView.NO_POSITION) {
            return
        }

        // find offset of active page (if the user is scrolling)
        val activeChild = layoutManager.findViewByPosition(activePosition)
        // Assumes the first visible position has an attached view.
        val left = activeChild!!.left
        val width = activeChild.width

        // on swipe the active item will be positioned from [-width, 0]
        // interpolate offset for smooth animation
        val progress = mInterpolator.getInterpolation(left * -1 / width.toFloat())
        // Example: left = -width/2 gives input 0.5, which the interpolator maps to 0.5, so the
        // highlight sits halfway to the next dot.
        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress)
    }

    /**
     * src uses the active bitmap's size for both bitmaps, so the two drawables are expected to
     * have the same dimensions.
     */
    private fun drawInactiveIndicators(c: Canvas, indicatorStartX: Int, indicatorPosY: Int, itemCount: Int) {
        val itemWidth = mIndicatorSize + mIndicatorItemPadding

        // We'll need the size of the image
        val src = Rect(0, 0, colorActive.width, colorActive.height)
        var start = indicatorStartX

        // And we need a place to put it
        val dst = Rect()

        // vertical padding
        dst.top = indicatorPosY
        dst.bottom = indicatorPosY + mIndicatorSize

        // let's draw one icon for each position
        for (i in 0 until itemCount) {
            dst.left = start
            dst.right = start + mIndicatorSize
            c.drawBitmap(colorInactive, src, dst, mPaint)
            // Each step is one dot plus one gap.
            start += itemWidth
        }
    }

    private fun drawHighlights(c: Canvas, indicatorStartX: Int, indicatorPosY: Int, highlightPosition: Int, progress: Float) {
        val itemWidth = mIndicatorSize + mIndicatorItemPadding

        // We'll need the size of the image
        val src = Rect(0, 0, colorActive.width, colorActive.height)

        // And we need a place to put it
        val dst = Rect()

        // vertical padding
        dst.top = indicatorPosY
        dst.bottom = indicatorPosY + mIndicatorSize
        if (progress == 0f) {
            // only highlight a single indicator
            dst.left = indicatorStartX + itemWidth * highlightPosition
            dst.right = dst.left + mIndicatorSize
        } else {
            // calculate partial highlight
            val highlightStart = indicatorStartX + itemWidth * highlightPosition
            // Example: progress 0.5, size 22, padding 30 moves the highlight 26px, half of the
            // 52px step.
            dst.left = (highlightStart + mIndicatorSize * progress + mIndicatorItemPadding * progress).toInt()
            dst.right = dst.left + mIndicatorSize
        }
        c.drawBitmap(colorActive, src, dst, mPaint)
    }

    /**
     * Every item reserves a bottom strip the height of a dot. The dots are drawn in the parent's
     * bottom strip of that same height.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)

        // Leave room for the indicators
        outRect.bottom = mIndicatorSize
    }

    companion object {
        /**
         * System density, read once when the class loads, not taken from the passed context.
         */
        private val DP: Float = Resources.getSystem().displayMetrics.density
    }
}
