/*
 * Shows the recent-reading history as the bookcase's RECENT section, checked against the user's
 * borrowed records. init gets the BorrowedViewModel, sets the list padding and then calls refresh,
 * which resets the paging state and observes a new borrowed request with this object as the
 * Observer. onChanged turns each Resource into UI: LOADING shows the spinner, SUCCESS prunes
 * ViewHistoryManager.history against the borrowed list and rebuilds the adapter, and ERROR falls
 * back to ViewHistoryManager.loadBorrow() and rebuilds from history without pruning. Row clicks
 * come back through the RecentRecordClickFunction classes to handleRecordItemClick.
 */
package com.bravonor.airitireader.bookcase

import android.view.View
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.RecordItemResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.bookcase.listitemmodel.RecentRecordListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.createGenericMutableAdapter
import com.bravonor.airitireader.bookcase.viewmodel.BorrowedViewModel
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView

class RecentSectionView : BaseSectionView(), Observer<Resource<RecordItemResult>> {

    override val section: Section = Section.RECENT

    /**
     * Set in init, and both refresh and deinit use it, so init must run before either.
     */
    private lateinit var borrowedViewModel: BorrowedViewModel
    /**
     * Paging state plus the accumulated borrowed records; it is created anew in each refresh, so
     * onChanged must not see a SUCCESS before refresh has run.
     */
    private lateinit var instanceData: BorrowedSectionView.InstanceData

    override fun init(
        owner: Fragment,
        subClassificationView: SubClassificationView,
        subClassificationDialogView: SubClassificationDialogView,
        listView: RecyclerView,
        emptyView: EmptyView,
        progressView: ProgressBar
    ) {
        super.init(owner, subClassificationView, subClassificationDialogView, listView, emptyView, progressView)

        // Scoped to the owning fragment, so other views that get BorrowedViewModel from the same
        // fragment share this instance and are affected by its reset.
        this.borrowedViewModel = ViewModelProviders
            .of(owner)
            .get(BorrowedViewModel::class.java)

        listView.setPadding(
            0,
            owner.resources.getDimensionPixelOffset(R.dimen.bookcase_recent_list_padding_top),
            0,
            owner.resources.getDimensionPixelOffset(R.dimen.bookcase_recent_list_padding_bottom)
        )

        // Lets rows scroll through the top and bottom padding instead of being cut off at its
        // edge.
        listView.clipToPadding = false

        // Comes last because refresh needs borrowedViewModel to be set.
        refresh()
    }

    override fun deinit() {
        super.deinit()

        borrowedViewModel.removeObserver(this)
        borrowedViewModel.reset()
    }

    override fun refresh() {
        gone(progressView)

        gone(subClassificationView)
        // Starts at page 1 of 1 with empty lists. SUCCESS overwrites the page numbers and appends
        // to completeList, so resetting here keeps a second refresh from doubling the records.
        this.instanceData = BorrowedSectionView.InstanceData(
            ArrayList(), emptyList(), "", 1, 1
        )
        borrowedViewModel.reset()
        // Observed with the fragment as the lifecycle owner, so results are delivered only while
        // the fragment is started.
        borrowedViewModel
            .getBorrowed(true, "", 1, "0")
            .observe(owner, this)
    }

    /**
     * Opens the record in the viewer with addToHistory, toLastPage and isBorrow all set to true.
     */
    fun handleRecordItemClick(recordItem: RecordItem) = recordItem.showInViewer(owner, addToHistory = true, toLastPage = true, isBorrow = true)

    override fun onChanged(resource: Resource<RecordItemResult>?) {
        // A null resource or any other status leaves the UI as it is.
        when (resource?.status) {
            Status.LOADING -> visible(progressView)
            Status.SUCCESS -> {
                gone(progressView)

                // data must be non-null on SUCCESS; its contents are appended to completeList, not
                // swapped in.
                resource.data!!.apply {
                    instanceData.pageIndex = page.pageNum
                    instanceData.pageCount = page.totalPages
                    instanceData.completeList.addAll(contents)
                }
                val history = ViewHistoryManager.history

                // Drop history entries missing from the borrowed list that do not belong to the current database
                val it = history.iterator()
                // Example with a status other than "ingram": history [A "P1", B "X2"] and borrowed
                // list [A]. B is missing but has no "P", so it stays; A stays because it is
                // borrowed. The display loop below then shows only A.
                while (it.hasNext()) {
                    val docId = it.next().docId
                    if (instanceData.completeList.find { docId == it.docId } == null) {
                        // Under "ingram", a missing entry whose docId lacks "P" is removed, and
                        // docId must be non-null because of the !!. Under any other status, a
                        // missing entry whose docId contains "P" is removed, and a null docId is
                        // kept.
                        if (UserAccount.getInstance().connectDBStatus == "ingram") {

                            if (!(docId!!.contains("P"))) {
                                it.remove()
                                continue
                            }
                        } else {
                            if (docId?.contains("P") == true) {
                                it.remove()
                                continue
                            }
                        }
                    }
                }

                // Emptiness is judged on the pruned history, before the filter in the loop below.
                // If that filter rejects every entry, emptyView is shown again while listView
                // still becomes visible.
                if (history.isEmpty()) {
                    visible(emptyView)
                    gone(listView)
                } else {
                    gone(emptyView)

                    // Tablets get a grid with the column count from recent_record_column; other
                    // devices get a single-column list.
                    val layoutMng = if (isTablet()) {

                        var gridCount = owner.resources.getInteger(R.integer.recent_record_column)

                        // Removes all existing decorations first, so repeated results do not stack
                        // more grid spacers.
                        while (listView.itemDecorationCount > 0) {
                            listView.removeItemDecorationAt(0)
                        }

                        listView.addItemDecoration(GridViewItemDecorator(owner.requireContext(), gridCount))

                        GridLayoutManager(owner.context, gridCount)

                    } else {
                        LinearLayoutManager(owner.context)
                    }
                    listView.layoutManager = layoutMng

                    // A new adapter each time replaces the list's contents instead of merging into
                    // them.
                    val adapter = createGenericMutableAdapter(owner)
                    // Walks history from last to first, so the last entry is shown at the top.
                    // Only matching docIds are added: those without "P" under "ingram", and those
                    // with "P" otherwise.
                    for (record in history.asReversed()) {

                        if (UserAccount.getInstance().connectDBStatus == "ingram") {
                            if (!(record.docId!!.contains("P"))) {
                                adapter.resultList.add(RecentRecordListItemModel(
                                    record, false, true, RecentRecordClickFunction1(this)))
                            }

                            // This check runs on every pass, so after the loop emptyView shows
                            // whether any record was added.
                            if (adapter.resultList.isNullOrEmpty()) {
                                emptyView.visibility = View.VISIBLE
                            } else {
                                emptyView.visibility = View.GONE
                            }
                        } else {
                            if (record.docId?.contains("P") == true) {
                                adapter.resultList.add(RecentRecordListItemModel(
                                    record, false, true, RecentRecordClickFunction2(this)))
                            }

                            if (adapter.resultList.isNullOrEmpty()) {
                                emptyView.visibility = View.VISIBLE
                            } else {
                                emptyView.visibility = View.GONE
                            }
                        }
                    }

                    listView.adapter = adapter

                    visible(listView)
                }
            }
            Status.ERROR -> {
                gone(progressView)

                // Falls back to the borrow data saved in ViewHistoryManager; if there is none, the
                // list is left as it was. History is not pruned here and is only filtered while
                // the rows are built.
                if (ViewHistoryManager.loadBorrow() != null) {
                    // loadBorrow is called a second time here, and the !! relies on it still
                    // returning non-null.
                    this.instanceData = ViewHistoryManager.loadBorrow()!!

                    val history = ViewHistoryManager.history

                    if (history.isEmpty()) {
                        visible(emptyView)
                        gone(listView)
                    } else {
                        gone(emptyView)

                        // The layout, decoration and adapter steps match the SUCCESS branch, and a
                        // change to one branch needs to be made in the other as well.
                        val layoutMng = if (isTablet()) {

                            var gridCount = owner.resources.getInteger(R.integer.recent_record_column)

                            while (listView.itemDecorationCount > 0) {
                                listView.removeItemDecorationAt(0)
                            }

                            listView.addItemDecoration(GridViewItemDecorator(owner.requireContext(), gridCount))

                            GridLayoutManager(owner.context, gridCount)

                        } else {
                            LinearLayoutManager(owner.context)
                        }
                        listView.layoutManager = layoutMng

                        val adapter = createGenericMutableAdapter(owner)
                        // Uses the same reversed order and docId filter as the SUCCESS branch, but
                        // attaches RecentRecordClickFunction3 or RecentRecordClickFunction4.
                        for (record in history.asReversed()) {

                            if (UserAccount.getInstance().connectDBStatus == "ingram") {
                                if (!(record.docId!!.contains("P"))) {
                                    adapter.resultList.add(RecentRecordListItemModel(
                                        record, false, true, RecentRecordClickFunction3(this)))
                                }
                                if (adapter.resultList.isNullOrEmpty()) {
                                    emptyView.visibility = View.VISIBLE
                                } else {
                                    emptyView.visibility = View.GONE
                                }
                            } else {
                                if (record.docId?.contains("P") == true) {
                                    adapter.resultList.add(RecentRecordListItemModel(
                                        record, false, true, RecentRecordClickFunction4(this)))
                                }
                                if (adapter.resultList.isNullOrEmpty()) {
                                    emptyView.visibility = View.VISIBLE
                                } else {
                                    emptyView.visibility = View.GONE
                                }
                            }
                        }

                        listView.adapter = adapter
                        visible(listView)
                    }
                }
            }
            else -> {}
        }
    }
}
