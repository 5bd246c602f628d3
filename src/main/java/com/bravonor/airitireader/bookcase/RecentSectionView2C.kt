/*
 * Shows the reader's view history as the recent section of the 2C bookcase. init hands the shared
 * views to BaseSectionView2C, pads the list and calls refresh right away. refresh reads
 * ViewHistoryManager.history, hides the progress, classification and toolbar views, and rebuilds
 * the layout manager and adapter on each call. Tapping an item opens that record in the viewer.
 */
package com.bravonor.airitireader.bookcase

import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.RecentRecordListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.createGenericMutableAdapter
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.BravonorSearchToolBarView2C
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import com.bravonor.airitireader.view.SubSortingDialogView

class RecentSectionView2C: BaseSectionView2C() {
    override val section: Section2C
        get() = Section2C.RECENT

    override fun init(
        owner: Fragment,
        subClassificationView: SubClassificationView,
        subClassificationDialogView: SubClassificationDialogView,
        subSortingDialogView: SubSortingDialogView,
        bravonorSearchToolBarView2C: BravonorSearchToolBarView2C,
        listView: RecyclerView,
        emptyView: EmptyView,
        progressView: ProgressBar
    ) {
        super.init(
            owner,
            subClassificationView,
            subClassificationDialogView,
            subSortingDialogView,
            bravonorSearchToolBarView2C,
            listView,
            emptyView,
            progressView
        )

        listView.setPadding(
            0,
            owner.resources.getDimensionPixelOffset(R.dimen.bookcase_recent_list_padding_top),
            0,
            owner.resources.getDimensionPixelOffset(R.dimen.bookcase_recent_list_padding_bottom)
        )

        // With clipping off, items scroll through the top and bottom padding instead of being cut
        // off at its edge.
        listView.clipToPadding = false

        refresh()
    }

    override fun refresh() {
        gone(progressView)
        gone(subClassificationView)
        gone(bravonorCustomToolBarView)

        val history = ViewHistoryManager.history

        // An empty history hides the empty view as well as the list, so the section shows neither.
        if (history.isEmpty()) {
            gone(emptyView)
            gone(listView)
        } else {
            gone(emptyView)

            //Recent
            listView.apply {
                // Tablets get a grid whose column count comes from resources, and phones get a
                // single-column list.
                layoutManager = if (isTablet()) {
                    val column = owner.resources.getInteger(R.integer.recent_record_column)

                    //Remove All Decoration
                    while (listView.itemDecorationCount > 0) {
                        listView.removeItemDecorationAt(0)
                    }

                    //Add Decorator
                    listView.addItemDecoration(GridViewItemDecorator2C(owner.context!!, column))

                    GridLayoutManager(owner.context, column)
                } else {
                    LinearLayoutManager(owner.context)
                }

                // A new adapter is built on each refresh. The history is walked in reverse, so for
                // a history of [A, B, C] the list shows C, B, A.
                adapter = createGenericMutableAdapter(owner).apply {
                    history.asReversed().forEach {
                        resultList.add(RecentRecordListItemModel(it, false, false, ::handleRecordItemClick))
                    }
                }
            }

            // The list is only made visible here when both account checks pass. Otherwise it keeps
            // whatever visibility it had before this call.
            if (UserAccount.instance.loginType == "2C" && UserAccount.instance.isTaazeLoggedIn) {
                visible(listView)
            }
        }
    }

    /**
     * Passed as the click callback of every recent item, so all taps open the viewer with the same
     * three flags.
     */
    fun handleRecordItemClick(recordItem: RecordItem) {
        recordItem.showInViewer(owner, true, true, true)
    }
}
