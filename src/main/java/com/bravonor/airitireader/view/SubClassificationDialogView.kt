/*
 * A dialog container whose level-two RecyclerView is looked up once, on first access, and whose
 * left margin can be set from a dimension resource.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R

class SubClassificationDialogView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attributeSet, defStyle) {

    /**
     * The lookup is lazy, so it is delayed until first use, after the children exist, and cached
     * afterwards.
     */
    val listView by lazy {
        findViewById<RecyclerView>(R.id.level_2_recycler)
    }

    /**
     * This requires the parent to be a RelativeLayout. Assigning layoutParams again makes the new
     * margin take effect.
     */
    fun setMarginLeft(@DimenRes dimenRes: Int) {
        (layoutParams as RelativeLayout.LayoutParams).apply {
            leftMargin = context.resources.getDimensionPixelSize(dimenRes)
        }.also {
            layoutParams = it
        }
    }

}
