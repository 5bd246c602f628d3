/*
 * Shows the user's borrowed records as a paged list or grid, with a classification filter that
 * goes to the server and a download-status filter that is applied on the device. init takes its
 * view models from the owner fragment, then either restores the cached InstanceData from
 * ContextViewModel or calls refresh, which resets paging and asks BorrowedViewModel for page 1.
 * Each response reaches onChanged, which appends the records to InstanceData.completeList and
 * calls populateList. populateList rebuilds the adapter rows, adds a loading row while more pages
 * remain, and lets BorrowedDiffUtil dispatch the changes. The loading row's callback requests the
 * next page through the same observer, and a long press opens a dialog to show details, return the
 * book, or delete its local files.
 */
package com.bravonor.airitireader.bookcase

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.OnBackHandler
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.ContextViewModel
import com.bravonor.airitireader.api.RecordItemResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.bookcase.listitemmodel.CompactRecordListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.HeaderListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.LoadingListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.RecordListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.SeparatorListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.createGenericMutableAdapter
import com.bravonor.airitireader.bookcase.viewmodel.ArticleSubClassificationChoiceViewModel
import com.bravonor.airitireader.bookcase.viewmodel.BorrowedSubClassificationChoiceViewModel
import com.bravonor.airitireader.bookcase.viewmodel.BorrowedViewModel
import com.bravonor.airitireader.bookcase.viewmodel.isSelectedBy
import com.bravonor.airitireader.detail.DetailViewModel
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.library.BookcaseSubClassificationChoiceListItemModel
import com.bravonor.airitireader.library.DownloadStatus
import com.bravonor.airitireader.library.SubClassificationDownloadStatusListItemModel
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.isGone
import com.bravonor.airitireader.utils.isVisible
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import java.io.File

/**
 * The class observes its own getBorrowed requests, because every call passes this to observe.
 * Every page, first or later, therefore arrives in onChanged. OnBackHandler lets a back press
 * close the filter dialog before anything else handles it.
 */
class BorrowedSectionView : BaseSectionView(), Observer<Resource<RecordItemResult>>, OnBackHandler {
    override val section: Section
        get() = Section.BORROWED

    /**
     * Span count for the grid, read from an integer resource on every access so it always follows
     * the current displayType. List mode uses the full-record column resource and grid mode the
     * compact one.
     */
    private val columnCount: Int
        get() = owner.resources.getInteger(
            if (borrowedViewModel.displayType == DISPLAY_TYPE_LIST)
                R.integer.borrowed_full_record_column
            else
                R.integer.borrowed_compact_record_column
        )

    /**
     * The current classification lives in the sub-classification view model scoped to the owner
     * fragment, so it outlasts this view between init and deinit.
     */
    private val classify: Classify
        get() = subClassificationViewModel.classify

    private val classifyId: String
        get() = classify.groupId

    /**
     * Text for the classification button. The root classify shows the localized
     * all-classifications string, and every other classify shows its groupName.
     */
    private val classifyName: String
        get() =
            if (classify == ArticleSubClassificationChoiceViewModel.rootClassify)
                owner.getString(R.string.all_classify)
            else classify.groupName


    private lateinit var borrowedViewModel: BorrowedViewModel
    private lateinit var subClassificationViewModel: BorrowedSubClassificationChoiceViewModel
    private lateinit var contextViewModel: ContextViewModel
    /**
     * Holds the loaded records and the paging state. It is also stored in contextViewModel.data
     * under this class, so a later init can rebuild the list without fetching again. Every path
     * through init assigns it before other members read it.
     */
    private lateinit var instanceData: InstanceData

    /**
     * The two values borrowedViewModel.displayType takes here. The display-type button flips
     * between exactly these two.
     */
    companion object {
        const val DISPLAY_TYPE_LIST = 0
        const val DISPLAY_TYPE_GRID = 1
    }


    /**
     * super.init must run first, because the members used below (owner, the views, adapter) are
     * set up there.
     */
    override fun init(
        owner: Fragment,
        subClassificationView: SubClassificationView,
        subClassificationDialogView: SubClassificationDialogView,
        listView: RecyclerView,
        emptyView: EmptyView,
        progressView: ProgressBar
    ) {
        super.init(
            owner,
            subClassificationView,
            subClassificationDialogView,
            listView,
            emptyView,
            progressView,
        )

        // All three view models come from ViewModelProviders.of(owner), so they are shared with
        // any other code that asks the same fragment for them.
        contextViewModel = ViewModelProviders.of(owner).get(ContextViewModel::class.java)
        borrowedViewModel = ViewModelProviders.of(owner).get(BorrowedViewModel::class.java)
        subClassificationViewModel =
            ViewModelProviders.of(owner)[BorrowedSubClassificationChoiceViewModel::class.java]

        println("owner:$owner")

        // setup list
        listView.adapter = createGenericMutableAdapter(owner)

        // The dialog, button, spinner and empty view start hidden. onChanged or the restore branch
        // shows the button once there is data to describe.
        subClassificationDialogView.gone()
        subClassificationDialogView.setMarginLeft(R.dimen.bookcase_subclassify_margin_left)

        subClassificationView.gone()
        subClassificationView.setMarginLeft(R.dimen.bookcase_subclassify_button_margin_left)

        progressView.gone()

        emptyView.gone()

        // fetch data
        if (contextViewModel.data[javaClass] != null) {
            // A cached InstanceData exists, so the list is rebuilt from it and the button is shown
            // at once. updateDisplayType runs before populateList so the rows go into the newly
            // installed adapter and layout manager.
            instanceData = contextViewModel.data[javaClass] as InstanceData
            subClassificationView.visible()
            subClassificationView.setText(classifyName)
            updateDisplayType()
            populateList()
        } else {
            // No cache, so refresh starts a page-1 request and stores a fresh InstanceData.
            // updateDisplayType then only sets the layout, because refresh has just emptied the
            // rows.
            refresh()
            updateDisplayType()
        }

        // Toggles the filter dialog. The choice list is rebuilt on each opening so its selection
        // marks match the view model at that moment.
        subClassificationView.setClassificationClickListener {
            if (subClassificationDialogView.isGone) {
                displaySubClassificationChoice()
                subClassificationDialogView.visible()
            } else {
                subClassificationDialogView.gone()
            }
        }

        // A display-type switch needs a new layout manager and adapter before the rows are
        // rebuilt, because list and grid modes use different item models.
        subClassificationView.setDisplayTypeClickListener {
            borrowedViewModel.displayType =
                if (borrowedViewModel.displayType == DISPLAY_TYPE_LIST) DISPLAY_TYPE_GRID else DISPLAY_TYPE_LIST

            updateDisplayType()
            populateList()
        }
    }

    /**
     * Clears the cached InstanceData, detaches this observer and resets the view model, so the
     * next init takes the refresh path and fetches again.
     */
    override fun deinit() {
        super.deinit()

        contextViewModel.reset(javaClass)
        borrowedViewModel.removeObserver(this)
        borrowedViewModel.reset()
    }

    /**
     * Handles every state of a borrowed-records request, both first pages from refresh and later
     * pages from onLoadingNextPage.
     */
    override fun onChanged(resource: Resource<RecordItemResult>) {

        when (resource.status) {

            // While loading, the classification button is hidden so no filter can be picked
            // mid-request.
            Status.LOADING -> {
                progressView.visible()
                subClassificationView.gone()
            }

            Status.SUCCESS -> {
                progressView.gone()

                // A SUCCESS resource is expected to carry data. The page numbers feed hasMore,
                // which is pageIndex < pageCount. For example, pageNum 2 with totalPages 3 leaves
                // hasMore true, and populateList adds a loading row for page 3.
                val recordItemResult = resource.data!!
                instanceData.pageIndex = recordItemResult.page.pageNum
                instanceData.pageCount = recordItemResult.page.totalPages

                // Facets are taken only from responses to the root classification. With a
                // sub-classification selected, the dialog keeps offering the full set from the
                // unfiltered query instead of the narrowed one.
                if (classify == ArticleSubClassificationChoiceViewModel.rootClassify) {
                    subClassificationViewModel.completeClassify =
                        recordItemResult.facetClassifies
                }

                // The facets are copied into instanceData because displaySubClassificationChoice
                // reads them from there, which also covers the restored-cache path.
                instanceData.facetClassifies = subClassificationViewModel.completeClassify!!


                // Records are appended, so each page extends the list. Only refresh starts a new,
                // empty list.
                instanceData.completeList.addAll(recordItemResult.contents)
                // The whole accumulated state is saved, so the ERROR branch can later show this
                // data again.
                ViewHistoryManager.saveBorrow(instanceData)

                val list = instanceData.completeList

                populateList()

                // The empty view follows the unfiltered completeList. A download-status filter
                // that hides every row therefore still leaves the empty view hidden.
                if (list.size > 0) {
                    emptyView.visibility = View.GONE
                } else {
                    emptyView.visibility = View.VISIBLE
                }

                subClassificationView.visible()
                subClassificationView.setText(classifyName)
            }

            // On failure the last saved borrowed data, if any, replaces instanceData and is shown.
            // Otherwise the current rows stay as they are, and no message is shown.
            Status.ERROR -> {
                progressView.gone()
                if (ViewHistoryManager.loadBorrow() != null) {
                    instanceData = ViewHistoryManager.loadBorrow()!!
                    populateList()
                }
            }
            // A NO_PERMISSION result changes nothing on screen.
            Status.NO_PERMISSION -> {}

        }

    }


    /**
     * The loading row spans the full width and every other row takes one cell. With span 3,
     * records sit three to a row and the loading row fills all three cells.
     */
    private fun getLayoutManager(span: Int): GridLayoutManager =
        GridLayoutManager(
            owner.requireContext(), span
        ).also {
            it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (adapter.resultList[position] is LoadingListItemModel)
                        span
                    else
                        1
                }
            }
        }

    /**
     * Keeps the current rows, installs a new adapter and clears the recycled view pool so no view
     * holder from the other mode is reused, then reassigns the saved rows so the next populateList
     * diffs against them.
     */
    private fun updateDisplayType() {
        listView.layoutManager = getLayoutManager(columnCount)
        val resultList = adapter.resultList
        listView.adapter = createGenericMutableAdapter(owner)
        listView.recycledViewPool.clear()
        adapter.resultList = resultList
        if (borrowedViewModel.displayType == DISPLAY_TYPE_LIST) {
            subClassificationView.setDisplayTypeIcon(R.drawable.icon_bookcase_cover_s_n)
            // List mode uses a white background on tablets and light gray on phones. Grid mode is
            // always light gray.
            listView.setBackgroundResource(if (isTablet()) R.color.white else R.color.grayLight)
        } else {
            subClassificationView.setDisplayTypeIcon(R.drawable.icon_bookcase_list_s_n)
            listView.setBackgroundResource(R.color.grayLight)
        }
    }

    /**
     * Rebuilds the adapter rows from instanceData.completeList. The layout depends on tablet or
     * phone, list or grid, and whether more pages remain. The result is dispatched as a diff
     * against the previous rows.
     */
    private fun populateList() {
        val displayType = borrowedViewModel.displayType

        // handle filter
        val completeList = instanceData.completeList
            .filter { item ->
                when (subClassificationViewModel.downloadStatus) {
                    // ANY keeps every record. The other two statuses ask DownloadManager about
                    // each record on every rebuild, so a download or delete that just happened is
                    // reflected the next time this runs.
                    DownloadStatus.ANY -> true
                    DownloadStatus.DOWNLOADED ->
                        DownloadManager.getInstance().isDownloaded(owner.context, item)
                    DownloadStatus.NOT_DOWNLOADED ->
                        !DownloadManager.getInstance().isDownloaded(owner.context, item)
                }
            }

        // The next page number is pageIndex + 1. After refresh (pageIndex 1, pageCount 1), hasMore
        // is false, so no loading row appears until a response reports more pages.
        val hasMore = instanceData.hasMore
        val nextPage = instanceData.pageIndex + 1
        // A copy is taken before the clear because resultList is changed in place. Without the
        // copy, DiffUtil would compare the new rows with themselves.
        val oldList = ArrayList(adapter.resultList)
        val resultList = adapter.resultList
        resultList.clear()

        // Tablet layout has no separators. The loading row is white in list mode and transparent
        // in grid mode.
        if (isTablet()) {
            if (completeList.isNotEmpty()) {
                completeList.forEach { item ->
                    var listItemModel: BookcaseListItemModel
                    // List mode uses full record rows without the publish year and with the record
                    // note. Grid mode uses compact rows. Both use the same tap and long-press
                    // handlers.
                    if (displayType == DISPLAY_TYPE_LIST) {
                        listItemModel = RecordListItemModel(
                            item = item,
                            showPublishYear = false,
                            showRecordNote = true,
                            onClickListener = ::onPressItem,
                            onLongClickListener = ::onLongPressItem,
                            downloadManager = DownloadManager.getInstance()
                        )
                    } else {
                        println("CompactRecordListItemModel1")
                        listItemModel = CompactRecordListItemModel(
                            item = item,
                            onClickListener = ::onPressItem,
                            onLongClickListener = ::onLongPressItem,
                            downloadManager = DownloadManager.getInstance()
                        )
                    }
                    resultList.add(listItemModel)

                }
            }

            if (hasMore) {
                val background = if (displayType == DISPLAY_TYPE_LIST) R.color.white else R.color.transparent
                resultList.add(LoadingListItemModel(nextPage, background, ::onLoadingNextPage))
            }

        } else {
            // 手機LIST
            if (completeList.isNotEmpty()) {
                // Phone layout: in list mode a separator follows each record, and grid mode has no
                // separators.
                completeList.forEachIndexed { _, item ->
                    var listItemModel: BookcaseListItemModel
                    if (displayType == DISPLAY_TYPE_LIST) {
                        listItemModel = RecordListItemModel(
                            item = item,
                            showPublishYear = false,
                            showRecordNote = true,
                            onClickListener = ::onPressItem,
                            onLongClickListener = ::onLongPressItem,
                            downloadManager = DownloadManager.getInstance()
                        )
                    } else {
                        println("CompactRecordListItemModel2")
                        listItemModel = CompactRecordListItemModel(
                            item = item,
                            onClickListener = ::onPressItem,
                            onLongClickListener = ::onLongPressItem,
                            downloadManager = DownloadManager.getInstance()
                        )
                    }

                    resultList.add(
                        listItemModel
                    )
                    if (displayType == DISPLAY_TYPE_LIST) {
                        resultList.add(
                            SeparatorListItemModel(
                                marginLeft = R.dimen.bookcase_separator_margin_left,
                                marginRight = R.dimen.bookcase_separator_margin_right
                            )
                        )
                    }
                }
            }

            // In phone list mode one more separator is added before the loading row. Two records
            // with hasMore give: record, separator, record, separator, separator, loading.
            if (hasMore) {
                if (displayType == DISPLAY_TYPE_LIST) {
                    resultList.add(
                        SeparatorListItemModel(
                            marginLeft = R.dimen.bookcase_separator_margin_left,
                            marginRight = R.dimen.bookcase_separator_margin_right
                        )
                    )
                }
                resultList.add(
                    LoadingListItemModel(
                        nextPage,
                        R.color.transparent,
                        ::onLoadingNextPage
                    )
                )
            }
        }


        // The list is made visible in case it was hidden. DiffUtil then turns the difference
        // between the copied rows and the new rows into adapter notifications.
        listView.visible()
        DiffUtil.calculateDiff(
            BorrowedDiffUtil(oldList, adapter.resultList)
        ).dispatchUpdatesTo(adapter)
    }

    /**
     * A tap opens the record in the viewer with addToHistory, toLastPage and isBorrow all set to
     * true.
     */
    private fun onPressItem(item: RecordItem) {
        item.showInViewer(owner, addToHistory = true, toLastPage = true, isBorrow = true)
    }

    /**
     * A long press shows a dialog of actions for one borrowed record. Each action closes this
     * dialog itself.
     */
    private fun onLongPressItem(item: RecordItem) {

        // Without a context (the fragment is not attached), no dialog is shown.
        val context = owner.context ?: return
        val dialog = Dialog(context, R.style.DialogTheme)
        // Not cancelable, so only its buttons close it. The title shows the record's
        // borrowEndTime.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.borrowed_long_press_dialog)
        //設定title
        dialog.findViewById<TextView>(R.id.title).text = "此書於" + item.borrowEndTime
        //開啟書況
        dialog.findViewById<TextView>(R.id.open_detail).setOnClickListener {
            // Showing details needs a network connection. Offline, a toast appears and the dialog
            // stays open.
            if (!Utilities.haveInternet(owner.context)) {
                Toast.makeText(owner.context, R.string.without_internet, Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            item.showDetail(owner)
            dialog.cancel()
        }

        //歸還書況
        dialog.findViewById<TextView>(R.id.return_item).setOnClickListener {
            // Returning a book also needs a network connection. The check runs before the
            // confirmation is built.
            if (!Utilities.haveInternet(owner.context)) {
                Toast.makeText(owner.context, R.string.without_internet, Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // The confirmation dialog uses an inflated custom title view so the question is shown
            // with that layout.
            val titleView: View = LayoutInflater.from(context)
                .inflate(R.layout.borrowed_long_press_dialog_title, null)
            titleView.findViewById<TextView>(R.id.title)
                .setText("您確定要歸還此書？ 若欲再次閱讀，請至借閱記錄重新借閱該書籍。")

            // On confirm, DetailViewModel.returnItem is called with the docId and observed on
            // owner. Success deletes the local files, removes the record from view history and
            // refreshes the list. Error shows a toast with the resource message.
            AlertDialog.Builder(context)
                .setCancelable(false)
                .setCustomTitle(titleView)
                .setPositiveButton("確定") { _, _ ->
                    ViewModelProviders.of(owner).get(DetailViewModel::class.java).returnItem(item.docId!!, false)
                        .observe(owner) { resource ->
                            when (resource.status) {
                                Status.SUCCESS -> {
                                    deleteBookFile(item.docId)
                                    ViewHistoryManager.removeHistory(item)
                                    refresh()
                                }
                                Status.ERROR -> {
                                    Toast.makeText(
                                        context,
                                        "操作失敗，請稍後再試(" + resource.message + ")",
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                }
                                else -> {}
                            }
                        }
                }
                .setNegativeButton("取消") { _, _ -> }
                .setCancelable(true)
                .create()
                .show()
            // The action dialog closes as soon as the confirmation is shown, so the confirmation
            // runs on its own.
            dialog.cancel()
        }

        //刪除書件
        dialog.findViewById<TextView>(R.id.delete_book).setOnClickListener {
            // Delete removes only the local copy and needs no network. The record stays borrowed,
            // and the refresh fetches the list again.
            val titleView: View = LayoutInflater.from(context)
                .inflate(R.layout.borrowed_long_press_dialog_title, null)
            titleView.findViewById<TextView>(R.id.title).setText("您確定要刪除此書？")

            AlertDialog.Builder(context)
                .setCancelable(false)
                .setCustomTitle(titleView)
                .setPositiveButton("確定") { _, _ ->
                    deleteBookFile(item.docId)
                    refresh()
                }
                .setNegativeButton("取消") { _, _ -> }
                .setCancelable(true)
                .create()
                .show()
            dialog.cancel()
        }
        // Cancel only closes the dialog.
        dialog.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Removes the two folders that Utils.getBookFolderPath gives for the two type arguments, plus
     * a .zip file beside the second, each only if it exists. It then sets the preference keyed by
     * docId to false.
     */
    private fun deleteBookFile(docId: String?) {
        val bookPath = File(Utils.getBookFolderPath(owner.context, "J", docId))
        val bookFile = File(Utils.getBookFolderPath(owner.context, "E", docId))
        val bookZip = File("${bookFile.absolutePath}.zip")
        if (bookPath.exists()) {
            Utils.deleteRecursive(bookPath)
            bookPath.delete()
        }
        if (bookFile.exists()) {
            Utils.deleteRecursive(bookFile)
            bookFile.delete()
        }
        if (bookZip.exists()) {
            bookZip.delete()
        }
        // A new SPreferences is created on each call and kept in the public sp field.
        sp = SPreferences(owner.context)
        sp!!.setValueBoolean(docId, false)
    }

    var sp: SPreferences? = null

    /**
     * Requests the page carried by the loading row, with the classifyId this list was started with
     * and the first-page flag false. onChanged then appends that page to completeList.
     */
    private fun onLoadingNextPage(loadingListItemModel: LoadingListItemModel) {
        borrowedViewModel.getBorrowed(
            false, instanceData.classifyId, loadingListItemModel.nextPage, "0"
        ).observe(owner, this)
    }

    /**
     * Starts over: the spinner is shown, the button hidden and the rows emptied. A fresh
     * InstanceData (page 1 of 1, no facets) is cached for the current classification, and page 1
     * is requested after the view model reset.
     */
    override fun refresh() {
        progressView.visible()
        subClassificationView.gone()
        adapter.resultList.clear()

        instanceData = InstanceData(ArrayList(), emptyList(), classifyId, 1, 1)
        contextViewModel.data[javaClass] = instanceData

        borrowedViewModel.reset()
        borrowedViewModel.getBorrowed(true, classifyId, 1, "0").observe(owner, this)
    }

    /**
     * Builds the filter dialog contents each time it opens: a classification header, the root
     * choice, one choice per facet, a status header and three download-status choices. Each choice
     * is marked from the current view model state.
     */
    private fun displaySubClassificationChoice() {
        val context = subClassificationDialogView.context
        val listView = subClassificationDialogView.listView
        val adapter = GenericAdapter<BookcaseViewHolder>(context)

        val list = arrayListOf<BookcaseListItemModel>()

        // Tablets get separators with spacing_m margins on both sides. Phones use the default
        // separator.
        fun addSeparator() {
            list.add(
                if (isTablet())
                    SeparatorListItemModel(
                        marginLeft = R.dimen.spacing_m,
                        marginRight = R.dimen.spacing_m,
                    )
                else SeparatorListItemModel()
            )
        }

        list.add(
            HeaderListItemModel(
                title = "依書籍分類",
                marginLeftRes = R.dimen.bookcase_subclassify_margin_left_right,
                marginRightRes = R.dimen.bookcase_subclassify_margin_left_right,
                paddingLeftRes = R.dimen.bookcase_subclassify_padding_left,
                heightRes = R.dimen.bookcase_subclassify_header_height
            )
        )

        list.add(
            BookcaseSubClassificationChoiceListItemModel(
                classify = ArticleSubClassificationChoiceViewModel.rootClassify,
                isSelected = ArticleSubClassificationChoiceViewModel.rootClassify.isSelectedBy(
                    subClassificationViewModel
                ),
                onClickSubClassSelection = ::handleClassifySelection
            )
        )

        // A separator comes before each facet. Two facets give: root, separator, facet 1,
        // separator, facet 2.
        instanceData.facetClassifies.forEach {
            addSeparator()
            list.add(
                BookcaseSubClassificationChoiceListItemModel(
                    classify = it,
                    isSelected = it.isSelectedBy(subClassificationViewModel),
                    onClickSubClassSelection = ::handleClassifySelection
                )
            )
        }

        list.add(
            HeaderListItemModel(
                title = "依狀態",
                marginLeftRes = R.dimen.bookcase_subclassify_margin_left_right,
                marginRightRes = R.dimen.bookcase_subclassify_margin_left_right,
                paddingLeftRes = R.dimen.bookcase_subclassify_padding_left,
                heightRes = R.dimen.bookcase_subclassify_header_height
            )
        )

        // Each status row is marked selected through isSelectedBy on the view model, and a click
        // goes to handleDownloadStatusSelection.
        fun createSubClassificationDownloadStatusListItemModel(
            downloadStatus: DownloadStatus
        ): SubClassificationDownloadStatusListItemModel {
            return SubClassificationDownloadStatusListItemModel(
                downloadStatus = downloadStatus,
                isSelected = downloadStatus.isSelectedBy(subClassificationViewModel),
                onClick = ::handleDownloadStatusSelection
            )
        }

        list.add(createSubClassificationDownloadStatusListItemModel(DownloadStatus.ANY))
        addSeparator()

        list.add(createSubClassificationDownloadStatusListItemModel(DownloadStatus.DOWNLOADED))
        addSeparator()
        list.add(createSubClassificationDownloadStatusListItemModel(DownloadStatus.NOT_DOWNLOADED))

        // A new GenericAdapter and LinearLayoutManager are installed on every opening, replacing
        // the rows from the last one.
        adapter.resultList = (list)
        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(context)

    }

    /**
     * Changing the classification changes the server query, so a full refresh runs. Picking the
     * current classification only closes the dialog.
     */
    private fun handleClassifySelection(classify: Classify) {
        subClassificationDialogView.gone()
        if (subClassificationViewModel.classify != classify) {
            subClassificationViewModel.classify = classify
            refresh()
        }
    }

    /**
     * The download-status filter is applied on the device by populateList, so changing it rebuilds
     * the rows without a new request.
     */
    private fun handleDownloadStatusSelection(downloadStatus: DownloadStatus) {
        subClassificationDialogView.gone()
        if (subClassificationViewModel.downloadStatus !== downloadStatus) {
            subClassificationViewModel.downloadStatus = downloadStatus
            populateList()
        }
    }

    /**
     * Closes the filter dialog and reports whether it was visible before. A back press is
     * therefore claimed only when it had a dialog to close.
     */
    override fun onBackPressed(): Boolean {
        val dialogVisible = subClassificationDialogView.isVisible

        subClassificationDialogView.gone()

        return dialogVisible
    }

    /**
     * Per-list state. completeList grows by one page per response, classifyId is fixed at refresh
     * time, and pageIndex and pageCount come from the last response.
     */
    class InstanceData constructor(
        val completeList: MutableList<RecordItem>,
        var facetClassifies: List<Classify>,
        var classifyId: String,
        var pageIndex: Int,
        var pageCount: Int
    ) {
        /**
         * True while the last loaded page is before the last page. For example, page 3 of 3 gives
         * false, so no loading row is added.
         */
        val hasMore: Boolean
            get() = pageIndex < pageCount
    }

    /**
     * Diff callback between the copied old rows and the rebuilt rows, used to animate inserts,
     * removals and moves.
     */
    class BorrowedDiffUtil(
        private val oldList: List<ListItemModel<out BookcaseViewHolder>>,
        private val newList: List<ListItemModel<out BookcaseViewHolder>>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Rows match when their types match and, for record rows, when their docIds are equal.
         * Separator and loading rows of the same type always match.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.type == newItem.type &&
                    if (oldItem is RecordListItemModel)
                        oldItem.item.docId == (newItem as RecordListItemModel).item.docId
                    else if (oldItem is CompactRecordListItemModel)
                        oldItem.item.docId == (newItem as CompactRecordListItemModel).item.docId
                    else true
        }

        /**
         * Always false, so every matched pair is rebound. This picks up changes such as download
         * state without comparing the rows' contents.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }
    }

}
