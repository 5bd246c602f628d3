/*
 * Builds the section view for a bookcase section. It looks up the shared widgets in the fragment's
 * inflated layout, instantiates the view class matching the section and initialises it with those
 * widgets. The fragment view must already exist, or the non-null assertion throws.
 */
package com.bravonor.airitireader.bookcase

import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.view.BravonorSearchToolBarView2C
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import com.bravonor.airitireader.view.SubSortingDialogView

/* -------------------------- SectionView -------------------------- */

internal fun Section2C.createSectionView2C(fragment: BookcaseFragment2C): SectionView2C =
        fragment.view!!.run {
            val subClassificationView: SubClassificationView =
                    findViewById(R.id.sub_classification_container)
            val subClassificationDialogView: SubClassificationDialogView =
                    findViewById(R.id.sub_classification_dialog_container)
            val subSortingDialogView: SubSortingDialogView =
                    findViewById(R.id.sub_sorting_dialog_container)
            val searchBar: BravonorSearchToolBarView2C =
                    findViewById(R.id.search_bar)
            val list: RecyclerView = findViewById(R.id.list)
            val empty: EmptyView = findViewById(R.id.empty_view)
            val progress: ProgressBar = findViewById(R.id.progress)

            // The when is used as an expression and must be exhaustive, so a new Section2C value
            // will not compile until it is mapped here.
            when (this@createSectionView2C) {
                Section2C.RECENT -> RecentSectionView2C()
                Section2C.BOOKS -> BooksSectionView2C()
            }.apply {
                // Every section view receives the same widget instances from the single layout;
                // onSectionSelected deinitialises the previous view before this runs.
                init(
                    fragment, subClassificationView,
                    subClassificationDialogView,
                    subSortingDialogView,
                    searchBar,
                    list, empty, progress
                )
            }
        }
