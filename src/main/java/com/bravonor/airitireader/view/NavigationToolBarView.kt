/*
 * Provides a toolbar with an image button on each side and a title between them. Taps on the side
 * buttons are forwarded to the listener. The remaining methods set the title, the button
 * backgrounds and the button visibility.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.bravonor.airitireader.R

class NavigationToolBarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    interface Listener {
        fun onLeftButtonClicked()
        fun onRightButtonClicked()
    }

    private var middleTextView: TextView? = null
    /**
     * This may be null or replaced at any time, because the click lambdas read it on each tap.
     * Taps made while no listener is set do nothing.
     */
    var listener: Listener? = null
    private var leftSideButton: ImageButton? = null
    private var rightSideButton: ImageButton? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_navigation_tool_bar, this, true)
        leftSideButton = findViewById(R.id.left_side_button)
        middleTextView = findViewById(R.id.middle_text_button)
        rightSideButton = findViewById(R.id.right_side_button)
        leftSideButton?.setOnClickListener {
            listener?.onLeftButtonClicked()
        }
        rightSideButton?.setOnClickListener {
            listener?.onRightButtonClicked()
        }
    }

    fun setTitle(title: String) {
        middleTextView?.text = title
    }

    fun changeLeftButtonImage(engSelect : Boolean){
        if(engSelect){
            leftSideButton?.setBackgroundResource(R.drawable.icon_index_switch)
        }  else {
            leftSideButton?.setBackgroundResource(R.drawable.icon_index_switch)
        }
    }

    /**
     * The resource is a drawable id applied as the button's background, not its image content.
     */
    fun setRightButtonImage(resource: Int) {
        rightSideButton?.setBackgroundResource(resource)
    }
    /**
     * A hidden button becomes INVISIBLE rather than GONE, so it keeps its space and the title does
     * not shift.
     */
    fun showLeftButton(shouldShow: Boolean) {
        leftSideButton?.visibility = if (shouldShow) VISIBLE else INVISIBLE
    }

    fun showRightButton(shouldShow: Boolean) {
        rightSideButton?.visibility = if (shouldShow) VISIBLE else INVISIBLE
    }
}
