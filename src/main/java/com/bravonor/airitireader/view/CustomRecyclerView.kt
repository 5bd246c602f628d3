/*
 * A RecyclerView that also passes touch events to an optional GestureDetector, keeping its normal
 * scrolling and touch handling.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    private var gestureDetector: GestureDetector? = null

    fun setGestureDetector(gestureDetector: GestureDetector) {
        this.gestureDetector = gestureDetector
    }

    /**
     * The detector's result is ignored and super still runs, so gestures are observed without
     * consuming events.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(e)
        return super.onTouchEvent(e)
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        gestureDetector?.onTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }
}
