/*
 * Defines one bookcase section: init gives it the owning fragment and shared views, refresh
 * redraws its content, deinit releases it, and section names which Section it is.
 */
package com.bravonor.airitireader.bookcase

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView

interface SectionView {
    val section: Section
    fun init(owner: Fragment, subClassificationView: SubClassificationView,
        subClassificationDialogView: SubClassificationDialogView, listView: RecyclerView, emptyView: EmptyView, progressView: ProgressBar)
    fun refresh()
    fun deinit()
}
