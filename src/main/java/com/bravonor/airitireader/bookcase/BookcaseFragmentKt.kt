/*
 * Creates section views for BookcaseFragment, mapping each of five sections to its own view class
 * and wiring it to widgets from the fragment's inflated layout. It also provides a helper that
 * shows or hides a custom toolbar in the action bar, which BookcaseFragment2C calls on each
 * resume. The fragment view must already be inflated, or the non-null assertion throws.
 */
package com.bravonor.airitireader.bookcase

import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ProgressBar

import androidx.appcompat.app.ActionBar

import com.bravonor.airitireader.R
import com.bravonor.airitireader.view.CustomRecyclerView
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.NavigationToolBarView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView

/* -------------------------- SectionView -------------------------- */

internal fun Section.createSectionView(fragment: BookcaseFragment): SectionView =
    fragment.view!!.run {
        val subClassificationView: SubClassificationView =
            findViewById(R.id.sub_classification_container)
        val subClassificationDialogView: SubClassificationDialogView =
            findViewById(R.id.sub_classification_dialog_container)
        // This layout supplies a CustomRecyclerView and has no search bar or sorting dialog,
        // unlike the 2C variant.
        val listView: CustomRecyclerView = findViewById(R.id.list)
        val empty: EmptyView = findViewById(R.id.empty_view)
        val progress: ProgressBar = findViewById(R.id.progress)

        // The when is exhaustive, so a new Section value must be mapped here before the code
        // compiles.
        when (this@createSectionView) {
            Section.BORROWED -> BorrowedSectionView()
            Section.RECENT -> RecentSectionView()
            Section.ARTICLES -> ArticleSectionView()
            Section.FAVORITE -> FavoriteSectionView()
            Section.RECOMMENDATION -> RecommendationSectionView()
        }.apply {
            init(
                fragment, subClassificationView,
                subClassificationDialogView,
                listView, empty, progress
            )
        }
    }

/* -------------------------- SectionView -------------------------- */

fun ActionBar?.displayWatchlistToolBar(
    show: Boolean,
    toolbarView: NavigationToolBarView
) {
    // A null action bar makes the call a no-op.
    val actionBar = this ?: return

    actionBar.setDisplayShowCustomEnabled(show)
    // Custom view and title are toggled in opposite directions: show true hides the title and
    // displays the toolbar, while show false restores the title and leaves any custom view set but
    // hidden.
    actionBar.setDisplayShowTitleEnabled(!show)

    if (show) {
        // The toolbar spans the full bar width and takes the height of its own content.
        val params = ActionBar.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
        )

        actionBar.setCustomView(toolbarView, params)
    }
}
