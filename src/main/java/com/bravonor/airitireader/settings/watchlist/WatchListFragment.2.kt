package com.bravonor.airitireader.settings.watchlist

import androidx.appcompat.app.ActionBar

import com.bravonor.airitireader.view.BravonorWatchlistToolbarView

fun ActionBar?.displayWatchlistToolBar(show: Boolean, toolbarView: BravonorWatchlistToolbarView) {
    this ?: return
    setDisplayShowCustomEnabled(show)
    setDisplayShowTitleEnabled(!show)

    if (show) {
        val layoutParams = ActionBar.LayoutParams(
            ActionBar.LayoutParams.MATCH_PARENT,
            ActionBar.LayoutParams.WRAP_CONTENT
        )
        setCustomView(toolbarView, layoutParams)
    }
}
