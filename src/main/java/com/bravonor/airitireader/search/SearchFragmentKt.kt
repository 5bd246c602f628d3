/*
 * Switches a possibly null ActionBar between its title and a custom search toolbar view. Showing
 * the custom view hides the title and attaches the view at full width, and a null bar does
 * nothing.
 */
@file:JvmName("SearchFragmentKt")

package com.bravonor.airitireader.search

import androidx.appcompat.app.ActionBar
import com.bravonor.airitireader.view.BravonorSearchToolBarView

fun ActionBar?.displayCustomEditText(show : Boolean, customToolbarView : BravonorSearchToolBarView) {
    if (this == null) {
        return
    }
    this.setDisplayShowCustomEnabled(show)
    this.setDisplayShowTitleEnabled(show.not())
    if (show) {
        val layoutParams by lazy { ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT) }
        this.setCustomView(customToolbarView, layoutParams)
    }
}
