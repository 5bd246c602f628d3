/*
 * Defines one section of the 2C bookcase, with BaseSectionView2C and RecentSectionView2C as
 * implementations. Next to SectionView's views, init also receives a sorting dialog and a search
 * toolbar. RecentSectionView2C's refresh uses the views handed to init, so init must run before
 * refresh.
 */
package com.bravonor.airitireader.bookcase

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.view.BravonorSearchToolBarView2C
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import com.bravonor.airitireader.view.SubSortingDialogView

interface SectionView2C {
    val section: Section2C
    fun init(
        owner: Fragment,
        subClassificationView: SubClassificationView,
        subClassificationDialogView: SubClassificationDialogView,
        subSortingDialogView: SubSortingDialogView,
        bravonorSearchToolBarView2C: BravonorSearchToolBarView2C,
        listView: RecyclerView,
        emptyView: EmptyView,
        progressView: ProgressBar
    )
    fun refresh()
    fun deinit()
}
