/*
 * Builds a toolbar of three text views: a middle title and left and right buttons. Button clicks
 * go to the public listener, which is read at click time, so it can be set or replaced at any
 * point. Hiding the left button gives the right one a left padding to hold its place.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bravonor.airitireader.R

class BravonorWatchlistToolbarView : FrameLayout {

    interface Listener {
        fun onLeftButtonClicked()
        fun onRightButtonClicked()
    }

    /**
     * Null means clicks are ignored.
     */
    var listener: Listener? = null

    private var leftTextView: TextView? = null
    private var middleTextView: TextView? = null
    private var rightTextView: TextView? = null

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_watchlist_tool_bar, this, true)
        leftTextView = findViewById(R.id.left_text_button)
        middleTextView = findViewById(R.id.middle_text_button)
        rightTextView = findViewById(R.id.right_text_button)

        leftTextView?.setOnClickListener { listener?.onLeftButtonClicked() }
        rightTextView?.setOnClickListener { listener?.onRightButtonClicked() }
    }

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : super(
            context,
            attributeSet,
            defStyle)

    fun setTitle(title: String) {
        middleTextView?.text = title
    }

    fun setRightButtonText(buttonTitle: String) {
        rightTextView?.text = buttonTitle
    }

    fun showLeftButton(shouldShow: Boolean) {
        // GONE frees the left button's space in the layout, unlike INVISIBLE.
        leftTextView?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            // Resets all four paddings, so any padding the layout gave the right button is lost as
            // well.
            rightTextView?.setPadding(0, 0, 0, 0)
        } else {
            // Converts dp to pixels, e.g. density 2.0 gives 57 * 2.0 = 114 px.
            val scale = context.resources.displayMetrics.density
            // 左側按鈕隱藏時，以 57dp 左邊距補位
            rightTextView?.setPadding((57 * scale).toInt(), 0, 0, 0)
        }
    }

}
