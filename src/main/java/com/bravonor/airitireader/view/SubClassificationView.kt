/*
 * Wraps a row with a title, an arrow and a display-type icon, found by id on first use, and
 * exposes its text, left margin and click handling.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bravonor.airitireader.R

class SubClassificationView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * Lazy lookups run once on first access and then reuse the view, so none of them works before
     * the children are inflated.
     */
    private val textView: TextView by lazy { findViewById<TextView>(R.id.sub_classification_title) }
    private val arrowView: ImageView by lazy { findViewById<ImageView>(R.id.sub_classification_arrow) }
    private val displayView: ImageView by lazy { findViewById<ImageView>(R.id.sub_classification_display) }

    fun setText(value: String) {
        textView.text = value
    }

    fun getText(): String {
        return textView.text.toString()
    }

    fun setMarginLeft(dimenRes: Int) {
        // Needs a RelativeLayout parent with params already set; reassigning layoutParams triggers
        // a new layout pass.
        var params = layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = context.resources.getDimensionPixelSize(dimenRes)
        layoutParams = params
    }

    fun setClassificationClickListener(listener: View.OnClickListener?) {
        textView.setOnClickListener(listener)
        arrowView.setOnClickListener(listener)
    }

    fun setDisplayTypeClickListener(listener: View.OnClickListener?) {
        displayView.setOnClickListener(listener)
        // A null listener hides the icon with GONE, freeing its space; any non-null listener shows
        // it.
        displayView.visibility = if (listener == null) View.GONE else View.VISIBLE
    }

    fun setDisplayTypeIcon(icon: Int) {
        displayView.setImageResource(icon)
    }
}
