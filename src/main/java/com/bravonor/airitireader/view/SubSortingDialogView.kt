/*
 * Holds the sorting list, found by id on first access, and lets callers shift the view with a left
 * margin given as a dimension resource.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R

class SubSortingDialogView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attributeSet, defStyle) {
    val listView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.sub_sorting_list) }

    fun setMarginLeft(dimenRes: Int) {
        // Requires a RelativeLayout parent; the resource is converted to whole pixels before it is
        // applied.
        var params = layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = context.resources.getDimensionPixelSize(dimenRes)
        layoutParams = params
    }
}
