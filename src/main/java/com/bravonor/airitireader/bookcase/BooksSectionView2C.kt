/*
 * Shows the user's borrowed books as a list or grid that fills page by page from
 * BorrowedViewModel, with local filtering by download status, classification and search word, and
 * a chosen sort order. Each successful page is appended to instanceData.completeList, saved
 * through ViewHistoryManager, and redrawn by populateList, which builds item models and diffs them
 * into the adapter. instanceData is also stored in ContextViewModel under this class, so a later
 * init reuses it instead of reloading, and deinit removes it. init must run first, because it
 * assigns every lateinit field that the other methods read.
 */
package com.bravonor.airitireader.bookcase

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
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
import com.bravonor.airitireader.bookcase.viewmodel.ArticleSubClassificationChoiceViewModel.Companion.rootClassify
import com.bravonor.airitireader.bookcase.viewmodel.BorrowedSubClassificationChoiceViewModel
import com.bravonor.airitireader.bookcase.viewmodel.BorrowedViewModel
import com.bravonor.airitireader.bookcase.viewmodel.isSelectedBy
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.library.BookcaseSubClassificationChoiceListItemModel
import com.bravonor.airitireader.library.DownloadStatus
import com.bravonor.airitireader.library.SubClassificationDownloadStatusListItemModel
import com.bravonor.airitireader.library.SubSortingListItemModel
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.model.RecordItem
import com.bravonor.airitireader.settings.AppSettings.SortingType.Companion.SortingType
import com.bravonor.airitireader.settings.getSettingAsString
import com.bravonor.airitireader.settings.saveSetting
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.isGone
import com.bravonor.airitireader.utils.isVisible
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.BravonorSearchToolBarView2C
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import com.bravonor.airitireader.view.SubSortingDialogView

import java.io.File

/**
 * As the Observer of each getBorrowed result, onChanged drives the progress spinner and appends
 * pages. As OnBackHandler it closes the classification dialog.
 */
class BooksSectionView2C : BaseSectionView2C(), Observer<Resource<RecordItemResult>>,
    OnBackHandler, BravonorSearchToolBarView2C.Listener {

    /**
     * Values stored in borrowedViewModel.displayType. The display-type button toggles between
     * them, and columnCount and populateList branch on them.
     */
    companion object{
        const val DISPLAY_TYPE_LIST = 0
        const val DISPLAY_TYPE_GRID = 1
    }

    private lateinit var subClassificationViewModel: BorrowedSubClassificationChoiceViewModel
    private lateinit var borrowedViewModel: BorrowedViewModel
    /**
     * Set only by refresh, by the reuse branch of init, or by the ERROR fallback in onChanged.
     * Until one of these runs, reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var instanceData: BorrowedSectionView.InstanceData
    private lateinit var contextViewModel: ContextViewModel

    override val section = Section2C.BOOKS
    /**
     * Read from resources on every access, so it follows the current displayType and
     * configuration. List mode uses borrowed_full_record_column and grid mode uses
     * borrowed_compact_record_column.
     */
    private val columnCount: Int
        get() = owner.resources.getInteger(
            if (borrowedViewModel.displayType == DISPLAY_TYPE_LIST)
                R.integer.borrowed_full_record_column
            else
                R.integer.borrowed_compact_record_column
        )
    private val classify: Classify
        get() = subClassificationViewModel.classify
    private val classifyId: String
        get() = classify.groupId
    /**
     * The root classify shows the localized all_classify string. Any other classify shows its
     * groupName. populateList compares this value when filtering items.
     */
    private val classifyName: String
        get() = if (classify == rootClassify)
            owner.getString(R.string.all_classify)
        else
            classify.groupName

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
        // Must come first, because owner, listView, progressView and the other views used below
        // are the base class's fields, which this call fills in.
        super.init(
            owner, subClassificationView, subClassificationDialogView, subSortingDialogView,
            bravonorSearchToolBarView2C, listView, emptyView, progressView
        )
        // All three view models are scoped to the owner fragment, so a repeated init on the same
        // fragment gets the same instances and keeps displayType, classify, downloadStatus and
        // sortingType.
        contextViewModel = ViewModelProviders.of(owner).get(ContextViewModel::class.java)
        borrowedViewModel = ViewModelProviders.of(owner).get(BorrowedViewModel::class.java)
        subClassificationViewModel = ViewModelProviders.of(owner)[BorrowedSubClassificationChoiceViewModel::class.java]
        println("owner:$owner")

        // A fresh, empty adapter is installed before any data arrives. Everything is then hidden
        // until onChanged or the reuse branch shows the controls.
        listView.adapter = createGenericMutableAdapter(owner)
        subClassificationDialogView.gone()
        subClassificationDialogView.setMarginLeft(R.dimen.bookcase_subclassify_margin_left)
        subSortingDialogView.gone()
        subClassificationView.gone()
        subClassificationView.setMarginLeft(R.dimen.bookcase_subclassify_button_margin_left)
        bravonorSearchToolBarView2C.gone()
        progressView.gone()
        emptyView.gone()


        // With no saved entry, refresh starts a page-1 load and creates instanceData.
        // updateDisplayType runs afterwards, so it carries over the list that refresh has just
        // cleared. With a saved entry, the stored data is redrawn without any network call.
        if( contextViewModel.data.get(javaClass) == null ){
            refresh()
            updateDisplayType()
        }else {
            // The entry read here is the InstanceData object that refresh stored under the same
            // javaClass key.
            instanceData = contextViewModel.data[javaClass] as BorrowedSectionView.InstanceData
            subClassificationView.visible()
            subClassificationView.setText(classifyName)
            updateDisplayType()
            populateList()
        }

        // The choice list is rebuilt every time the dialog opens, so selection marks and facet
        // classifies match the current view model and instanceData.
        subClassificationView.setClassificationClickListener {
            if (subClassificationDialogView.isGone) {
                displaySubClassificationChoice()
                subClassificationDialogView.visible()
            } else
                subClassificationDialogView.gone()
        }
        // updateDisplayType must run before populateList. It swaps in the adapter and layout
        // manager for the new mode, and populateList then fills that new adapter with the matching
        // item models.
        subClassificationView.setDisplayTypeClickListener {
            borrowedViewModel.displayType = if (borrowedViewModel.displayType == DISPLAY_TYPE_LIST)
                DISPLAY_TYPE_GRID
            else
                DISPLAY_TYPE_LIST
            updateDisplayType()
            populateList()
        }
        // Passes this section as the toolbar's Listener, the interface implemented by onTextChange
        // and onFocusEditText below.
        bravonorSearchToolBarView2C.onResume(this)
        // The search action is always consumed with true, even when the text is empty and nothing
        // is redrawn. Any other action returns false, so the default editor handling still
        // applies.
        bravonorSearchToolBarView2C.setEditTextViewEditorListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {//點幾enter
                if (textView.text != null && textView.text.isNotEmpty()) {
                    bravonorSearchToolBarView2C.clearFocusOnEditText()
                    updateDisplayType()
                    populateList()
                    closeKeyboard()
                }
                true
            }else false
        }
        // After the text is cleared, the phone-layout search filter in populateList matches every
        // item, because contains("") is true.
        bravonorSearchToolBarView2C.setCancelButtonClickListener {//x鍵
            bravonorSearchToolBarView2C.clearFocusOnEditText()
            bravonorSearchToolBarView2C.clearEditText()
            updateDisplayType()
            populateList()
            closeKeyboard()
        }
    }
    /**
     * Does nothing when the fragment has no activity, the service cannot be cast, or the fragment
     * has no view.
     */
    private fun closeKeyboard() {
        val inputManager = owner.activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (inputManager != null) owner.view?.let {
            inputManager.hideSoftInputFromWindow(
                it.applicationWindowToken,
                0
            )
        }
    }
    /**
     * Removing the ContextViewModel entry makes the next init start a fresh load. Removing the
     * observer and resetting the view model stop later results from reaching this section.
     */
    override fun deinit() {
        super.deinit()
        contextViewModel.reset1(javaClass)
        borrowedViewModel.removeObserver(this)
        borrowedViewModel.reset()
    }

    /**
     * LOADING hides the controls. SUCCESS and ERROR show them again and redraw. NO_PERMISSION
     * leaves every view as it was.
     */
    override fun onChanged(resource: Resource<RecordItemResult>) {
        when (resource.status) {
            Status.LOADING -> {
                progressView.visible()
                subClassificationView.gone()
                bravonorCustomToolBarView.gone()
            }
            Status.SUCCESS -> {
                progressView.gone()
                // A SUCCESS resource is expected to carry data. A null here throws
                // NullPointerException.
                resource.data!!.let { result ->
                    instanceData.pageIndex = result.page.pageNum
                    instanceData.pageCount = result.page.totalPages
                    // Facets are replaced only while the root classify is selected, so picking a
                    // narrower classify keeps the full choice list. The non-null assertion below
                    // throws if no root load has stored facets yet.
                    if( classify == rootClassify)
                        subClassificationViewModel.completeClassify =
                            result.facetClassifies
                    instanceData.facetClassifies = subClassificationViewModel.completeClassify!!
                    // Pages accumulate: page 2 is added after page 1. Only refresh or the ERROR
                    // fallback replaces the list.
                    instanceData.completeList.addAll(result.contents)
                    // Stores the accumulated data so that the ERROR branch can show the last good
                    // list when a later load fails.
                    ViewHistoryManager.saveBorrow(instanceData)
                    populateList()
                    subClassificationView.visible()
                    bravonorCustomToolBarView.visible()
                    subClassificationView.setText(classifyName)
                }
            }
            Status.ERROR -> {
                progressView.gone()
                subClassificationView.visible()
                bravonorCustomToolBarView.visible()
                subClassificationView.setText(classifyName)

                // When nothing was ever saved, the current instanceData stays as it is and no
                // redraw happens.
                if(ViewHistoryManager.loadBorrow() != null) {
                    instanceData = ViewHistoryManager.loadBorrow()!!
                    populateList()
                }
            }
            Status.NO_PERMISSION -> {}
        }
    }

    /**
     * Assigned only in the delete confirmation, where it clears the stored boolean for the deleted
     * docId.
     */
    var sp: SPreferences? = null
    /**
     * The loading footer spans the whole row and every other model takes one cell. With 3 columns
     * and [rec, rec, rec, rec, loading], the rows are three records, then one record, and the
     * footer wraps onto a row of its own. The lookup reads adapter.resultList at layout time, so
     * it follows later list changes.
     */
    private fun getLayoutManager(columnCount: Int): WrapContentGridLayoutManager =
        WrapContentGridLayoutManager(owner.requireContext(), columnCount).apply {
            spanSizeLookup = object: GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val list = adapter.resultList
                    return if (list[position] is LoadingListItemModel) columnCount else 1
                }
            }
        }

    /**
     * The current items are saved, a new adapter is installed and the recycled pool is cleared, so
     * no view holder built for the other mode is reused. The saved items are then handed back.
     * Tablets in list mode use a white background, and everything else uses grayLight.
     */
    private fun updateDisplayType() {
        listView.layoutManager = getLayoutManager(columnCount)
        val list = adapter.resultList
        listView.adapter = createGenericMutableAdapter(owner)
        listView.recycledViewPool.clear()
        adapter.resultList = (list)

        if (borrowedViewModel.displayType == DISPLAY_TYPE_LIST) {
            subClassificationView.setDisplayTypeIcon(R.drawable.icon_bookcase_cover_s_n)
            listView.setBackgroundResource(if(isTablet()) R.color.white else  R.color.grayLight  )
        } else {
            subClassificationView.setDisplayTypeIcon(R.drawable.icon_bookcase_list_s_n)
            listView.setBackgroundResource(R.color.grayLight)
        }
    }

    /**
     * Filtering runs in this order: download status, classification name, saved sort setting,
     * sort, then item models for the mode. On phones only, the search word is also applied. The
     * result is diffed against the previous adapter content.
     */
    private fun populateList() {
        val displayType = borrowedViewModel.displayType

        // DownloadManager is queried once per item on every redraw, so the filter reflects files
        // deleted since the last draw.
        var itemList = instanceData.completeList.filter {
            when (subClassificationViewModel.downloadStatus) {
                DownloadStatus.ANY -> true
                DownloadStatus.DOWNLOADED -> DownloadManager.getInstance().isDownloaded(
                    owner.context,
                    it
                )
                DownloadStatus.NOT_DOWNLOADED -> !DownloadManager.getInstance().isDownloaded(
                    owner.context,
                    it
                )
            }
        }
        // When a classification other than the literal shown is selected, only items whose first
        // pClassify has the same groupName remain. Items with null or empty pClassifies are
        // dropped.
        if (classifyName != "全部分類")
            itemList =  itemList.filter { it.pClassifies?.firstOrNull()?.groupName == classifyName }
        // A saved default_sorting_type overrides the view model on every redraw.
        // SortingType.valueOf throws IllegalArgumentException if the saved text is not a constant
        // name. handleSortingSelection saves sortingType.name, so the two normally agree.
        if( owner.context?.let { it.getSettingAsString("default_sorting_type") }.isNullOrEmpty() != true)
            subClassificationViewModel.sortingType = SortingType.valueOf(owner.context?.let { it.getSettingAsString("default_sorting_type") }!!)
        when (subClassificationViewModel.sortingType) {
            SortingType.PUBLISH_DATE_NEW_TO_OLD -> itemList = itemList.sortedWith(SortedByDescendingPublishDate())
            SortingType.PUBLISH_DATE_OLD_TO_NEW -> itemList = itemList.sortedWith(SortedByPublishDate())
            SortingType.PURCHASE_DATE_NEW_TO_OLD -> itemList = itemList.sortedWith(SortedByDescendingBorrowStartDate())
            // Reverses the descending order. Because sortedWith is stable, items A then B with
            // equal borrow start dates come out as B then A.
            SortingType.PURCHASE_DATE_OLD_TO_NEW -> itemList = itemList.sortedWith(SortedByDescendingBorrowStartDate()).reversed()
            SortingType.TITLE_WORD_MORE_TO_LESS -> itemList = itemList.sortedWith(TitleWordCountDescendingComparator())
            SortingType.TITLE_WORD_LESS_TO_MORE -> itemList = itemList.sortedWith(TitleWordCountAscendingComparator())
        }


        val hasMore = instanceData.hasMore
        // The footer asks for the page after the last one received. When pageIndex is 2, the
        // footer requests page 3.
        val page = instanceData.pageIndex + 1

        // newList is a copy of the items shown before this redraw, and it serves as the old side
        // of the diff. list is the same mutable list as oldList, so it is cleared and refilled in
        // place.
        adapter.resultList.also { oldList ->
            val newList = ArrayList(oldList)
            val list = adapter.resultList
            list.clear()
            // Tablets skip the search filter and the separators. Their footer background is white
            // in list mode and transparent in grid mode.
            if(isTablet()) {
                when {
                    itemList.isNotEmpty() -> {
                        itemList
                            .forEach {
                                list.add(
                                    if (displayType == DISPLAY_TYPE_LIST) {
                                        RecordListItemModel(
                                            item = it,
                                            false,
                                            showRecordNote = false,
                                            ::onPressItem,
                                            ::onLongPressItem,
                                            DownloadManager.getInstance()
                                        )
                                    } else {
                                        println("CompactRecordListItemModel1")
                                        CompactRecordListItemModel(
                                            item = it,
                                            ::onPressItem,
                                            ::onLongPressItem,
                                            DownloadManager.getInstance()
                                        )
                                    }
                                )
                            }
                    }
                }
                if (hasMore) {
                    val backgroundRes = if (displayType == DISPLAY_TYPE_LIST)
                        R.color.white
                    else
                        R.color.transparent
                    list.add(LoadingListItemModel(page, backgroundRes, ::onLoadingNextPage))
                }
            } else {
                when {
                    itemList.isNotEmpty() -> {
                        itemList.forEach {
                            val titleName = it.title
                            // The search word is read again for each item. It is compared
                            // case-insensitively against title, author and publisher, and a null
                            // author or publisher never matches.
                            val searchword = bravonorCustomToolBarView.getSearchWord().toString().lowercase()
                            val author = it.author
                            val publisher = it.publisher
                            // Only items whose title, author or publisher match the search word are shown
                            if (titleName.contains(searchword, true)
                                || (author?.contains(searchword, true) == true)
                                || (publisher?.contains(searchword, true) == true)) {
                                list.add(
                                    if (displayType == DISPLAY_TYPE_LIST) {
                                        RecordListItemModel(
                                            item = it,
                                            false,
                                            showRecordNote = false,
                                            ::onPressItem,
                                            ::onLongPressItem,
                                            DownloadManager.getInstance()
                                        )
                                    } else {
                                        println("CompactRecordListItemModel2")
                                        CompactRecordListItemModel(
                                            item = it,
                                            ::onPressItem,
                                            ::onLongPressItem,
                                            DownloadManager.getInstance()
                                        )
                                    }
                                )
                                // In list mode, each shown record is followed by a separator. The
                                // block below adds one more separator before the footer.
                                if (displayType == DISPLAY_TYPE_LIST) {
                                    list.add(
                                        SeparatorListItemModel(
                                            marginLeft = R.dimen.bookcase_separator_margin_left,
                                            marginRight = R.dimen.bookcase_separator_margin_right
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                if (hasMore) {
                    if (displayType == DISPLAY_TYPE_LIST) {
                        list.add(
                            SeparatorListItemModel(
                                marginLeft = R.dimen.bookcase_separator_margin_left,
                                marginRight = R.dimen.bookcase_separator_margin_right
                            )
                        )
                    }
                    list.add(
                        LoadingListItemModel(
                            page,
                            R.color.transparent,
                            ::onLoadingNextPage
                        )
                    )
                }
            }
            // calculateDiff compares the pre-redraw copy with the refilled list. Because
            // areContentsTheSame always returns false, every matched item is rebound, not only the
            // inserted and removed ones.
            listView.visible()
            DiffUtil.calculateDiff( BorrowedDiffUtil(newList, adapter.resultList))
                .dispatchUpdatesTo( adapter )
        }

    }

    /**
     * Passed as the tap callback to every record model built in populateList.
     */
    internal fun onPressItem(item: RecordItem) =
        item.showInViewer(owner, true,  true,   true)

    /**
     * The dialog cannot be dismissed by back or an outside touch. It closes only through its
     * buttons, or when the detail page opens successfully.
     */
    internal fun onLongPressItem(item: RecordItem) {
        owner.context?.let { context ->
            Dialog(
                context,
                R.style.DialogTheme
            ).apply {
                setCancelable(false)
                setContentView(R.layout.books_long_press_dialog_2c )
                findViewById<TextView>(R.id.open_detail).setOnClickListener {
                    // Without a connection only a toast is shown, and the dialog stays open.
                    if( !Utilities.haveInternet(owner.context))
                        Toast.makeText(owner.context, R.string.without_internet, Toast.LENGTH_SHORT).show()
                    else {
                         item.showDetail(owner )
                        cancel()
                    }
                }

                // The long-press dialog is cancelled right after the confirmation is shown. The
                // later setCancelable(true) on the builder is the setting in effect.
                findViewById<TextView>(R.id.delete_book).setOnClickListener {
                    val titleView =
                        LayoutInflater.from(context)
                            .inflate(R.layout.borrowed_long_press_dialog_title, null )
                    titleView.findViewById<TextView>(R.id.title).text = "您確定要刪除此書？"
                    // This is SET dialog title
                    AlertDialog.Builder( context )
                        .setCancelable( false )
                        .setCustomTitle( titleView )
                        .setPositiveButton("確定") { dialog, which ->
                            val file = File(Utils.getFolderPath(context) + File.separator + item.docId)
                            val fileZip = File(file.absolutePath + ".zip")
                            Utils.deleteRecursive(file)
                            if( fileZip.exists() )
                                fileZip.delete()
                            sp = SPreferences(context)
                            sp!!.setValueBoolean(item.docId,false)
                            refresh()
                        }
                        .setNegativeButton( "取消" ) { _, _ -> }
                        .setCancelable( true )
                        .create()
                        .show()

                    cancel()
                }
                findViewById<TextView>(R.id.cancel).setOnClickListener {
                    cancel()
                }
                show()
            }
        }

    }

    /**
     * When the user is not logged in, the footer stays and nothing loads. Each call observes a new
     * result with this section, and onChanged appends the returned page.
     */
    internal fun onLoadingNextPage(model: LoadingListItemModel) {
        if(!UserAccount.getInstance().isTaazeLoggedIn)
            return

        when (classify.Type) {
            14, 17, 25 -> {}
            else -> {}
        }

        borrowedViewModel.getBorrowed(false, "", model.nextPage, "0")
            .observe(owner, this@BooksSectionView2C)
    }

    /**
     * Compares two snapshots of the adapter list. The unchecked casts let both sides be read as
     * one invariant model type.
     */
    class BorrowedDiffUtil(
        oldList: List<ListItemModel<out BookcaseViewHolder>>,
        newList: List<ListItemModel<out BookcaseViewHolder>>
    ): DiffUtil.Callback() {
        @Suppress("UNCHECKED_CAST")
        private val oldList = oldList as List<ListItemModel<BookcaseViewHolder>>
        @Suppress("UNCHECKED_CAST")
        private val newList = newList as List<ListItemModel<BookcaseViewHolder>>

        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size
        /**
         * Items of the same type count as the same item when their docIds are equal, or always
         * when they are not records. The cast of newItem relies on equal type meaning the same
         * model class.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem.type == newItem.type && (
                if( oldItem is RecordListItemModel )
                    oldItem.item.docId == (newItem as RecordListItemModel).item.docId
                else if( oldItem is CompactRecordListItemModel )
                    oldItem.item.docId == (newItem as CompactRecordListItemModel).item.docId
                else true
            )
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean = false
    }

    /**
     * A new InstanceData is created with an empty list, no facets, the current classifyId and both
     * page fields set to 1, and it is stored so that init can reuse it. When the user is not
     * logged in, the spinner is hidden and the list stays empty.
     */
    override fun refresh() {
        progressView.visible()
        subClassificationView.gone()
        adapter.resultList.clear()
        instanceData = BorrowedSectionView.InstanceData( ArrayList(), listOf(), classifyId, 1, 1 )
        contextViewModel.data[javaClass] = instanceData
        borrowedViewModel.reset()

        if(UserAccount.getInstance().isTaazeLoggedIn) {

            when (classify.Type) {
                14, 17, 25 -> {}
                else -> {
                }
            }

            borrowedViewModel.getBorrowed(true, "", 1, "0")
                .observe(owner, this)
        }else{
            progressView.gone()
        }
    }

    /**
     * Builds three groups: book classifies of Type 14 or 17, magazine classifies of Type 25 or 26,
     * then the download statuses. With facets of Type 14, 25 and 3, the first goes to the book
     * group, the second to the magazine group, and the third is not shown. The root choice appears
     * at the top of both classify groups.
     */
    private fun displaySubClassificationChoice() {
        val context = subClassificationDialogView.context
        with(subClassificationDialogView.listView) {
            val adapter = GenericAdapter<BookcaseViewHolder>(context)
            val list = ArrayList<BookcaseListItemModel>().also { list ->

                list.add(
                    HeaderListItemModel(
                        "依書籍分類",
                        marginLeftRes = R.dimen.bookcase_subclassify_margin_left_right,
                        marginRightRes = R.dimen.bookcase_subclassify_margin_left_right,
                        heightRes = R.dimen.bookcase_subclassify_header_height,
                        paddingLeftRes = R.dimen.bookcase_subclassify_padding_left
                    )
                )
                list.add(
                    BookcaseSubClassificationChoiceListItemModel(
                        rootClassify,
                        rootClassify.isSelectedBy(subClassificationViewModel),
                        ::handleClassifySelection
                    )
                )
                for (classify in instanceData.facetClassifies) {
                    when (classify.Type) {
                        14, 17 -> {
                            addSeparator(list)
                            list.add(
                                BookcaseSubClassificationChoiceListItemModel(
                                    classify,
                                    classify.isSelectedBy(subClassificationViewModel),
                                    ::handleClassifySelection
                                )
                            )
                        }
                    }
                }

                list.add(
                    HeaderListItemModel(
                        "依雜誌分類",
                        marginLeftRes = R.dimen.bookcase_subclassify_margin_left_right,
                        marginRightRes = R.dimen.bookcase_subclassify_margin_left_right,
                        heightRes = R.dimen.bookcase_subclassify_header_height,
                        paddingLeftRes = R.dimen.bookcase_subclassify_padding_left
                    )
                )
                list.add(
                    BookcaseSubClassificationChoiceListItemModel(
                        rootClassify,
                        rootClassify.isSelectedBy(subClassificationViewModel),
                        ::handleClassifySelection
                    )
                )
                for (classify in instanceData.facetClassifies) {
                    when (classify.Type) {
                        25, 26 -> {
                            addSeparator(list)
                            list.add(
                                BookcaseSubClassificationChoiceListItemModel(
                                    classify,
                                    classify.isSelectedBy(subClassificationViewModel),
                                    ::handleClassifySelection
                                )
                            )
                        }
                    }
                }
                list.add(
                    HeaderListItemModel(
                        "依狀態",
                        marginLeftRes = R.dimen.bookcase_subclassify_margin_left_right,
                        marginRightRes = R.dimen.bookcase_subclassify_margin_left_right,
                        heightRes = R.dimen.bookcase_subclassify_header_height,
                        paddingLeftRes = R.dimen.bookcase_subclassify_padding_left
                    )
                )
                list.add(createSubClassificationDownloadStatusListItemModel(DownloadStatus.ANY))
                addSeparator(list)
                list.add(
                    createSubClassificationDownloadStatusListItemModel(
                        DownloadStatus.DOWNLOADED
                    )
                )
                addSeparator( list )
                list.add(
                    createSubClassificationDownloadStatusListItemModel(
                        DownloadStatus.NOT_DOWNLOADED
                    )
                )
            }

            adapter.resultList = ( list )
            this.adapter = adapter
            layoutManager = WrapContentLinearLayoutManager(context)
        }
    }

    /**
     * Tablets use spacing_m margins on both sides, and phones use the model's defaults.
     */
    private fun addSeparator(list: ArrayList<BookcaseListItemModel>) {
        list.add(
            if (isTablet())
                SeparatorListItemModel(
                    marginLeft = R.dimen.spacing_m,
                    marginRight = R.dimen.spacing_m
                )
            else
                SeparatorListItemModel()
        )
    }

    /**
     * The selection mark comes from the view model at build time. The choice lists are therefore
     * rebuilt each time they are shown rather than updated in place.
     */
    private fun  createSubClassificationDownloadStatusListItemModel(downloadStatus: DownloadStatus) =
        SubClassificationDownloadStatusListItemModel(
            downloadStatus,
            downloadStatus.isSelectedBy(subClassificationViewModel),
            ::handleDownloadStatusSelection
        )
    private fun  createSubSortingTypeListItemModel(sortingType: SortingType) =
        SubSortingListItemModel(
            sortingType,
            sortingType.isSelectedBy(subClassificationViewModel),
            ::handleSortingSelection
        )

    /**
     * Lists the six sorting types in a fixed order, each followed by a separator, including the
     * last one.
     */
    private fun displaySubSortingChoice() {
        val context = subSortingDialogView.context
        with(subSortingDialogView.listView) {
            val adapter = GenericAdapter<BookcaseViewHolder>(context)
            val list = ArrayList<BookcaseListItemModel>().also { list ->
                list.add(createSubSortingTypeListItemModel(SortingType.PUBLISH_DATE_NEW_TO_OLD))
                addSeparator(list)
                list.add(createSubSortingTypeListItemModel(SortingType.PUBLISH_DATE_OLD_TO_NEW))
                addSeparator(list)
                list.add(createSubSortingTypeListItemModel(SortingType.PURCHASE_DATE_NEW_TO_OLD))
                addSeparator(list)
                list.add(createSubSortingTypeListItemModel(SortingType.PURCHASE_DATE_OLD_TO_NEW))
                addSeparator(list)
                list.add(createSubSortingTypeListItemModel(SortingType.TITLE_WORD_MORE_TO_LESS))
                addSeparator(list)
                list.add(createSubSortingTypeListItemModel(SortingType.TITLE_WORD_LESS_TO_MORE))
                addSeparator(list)
            }

            adapter.resultList = ( list )
            this.adapter = adapter
            layoutManager = WrapContentLinearLayoutManager(context)
        }
    }

    /**
     * Always closes the dialog. Only a different classify triggers refresh, which reloads from
     * page 1. Reselecting the current one keeps the loaded pages.
     */
    internal fun handleClassifySelection(classify: Classify) {
        subClassificationDialogView.gone()
        if( subClassificationViewModel.classify != classify ) {
            subClassificationViewModel.classify = classify
            refresh()
        }
    }


    /**
     * A change in download status only refilters the items already loaded, with no network call.
     */
    private fun handleDownloadStatusSelection(downloadStatus: DownloadStatus) {
        subClassificationDialogView.gone()
        if( subClassificationViewModel.downloadStatus != downloadStatus ) {
            subClassificationViewModel.downloadStatus = downloadStatus

            populateList()
        }
    }

    /**
     * The name is saved so that the settings override in populateList selects the same order on
     * later redraws.
     */
    private fun handleSortingSelection(sortingType: SortingType) {
        subSortingDialogView.gone()
        if( subClassificationViewModel.sortingType != sortingType ) {
            subClassificationViewModel.sortingType = sortingType
            owner.context?.let { it.saveSetting( "default_sorting_type", sortingType.name ) }
            populateList()
        }
    }

    /**
     * Returns true only when the classification dialog was open, so the back press is consumed
     * just for closing it.
     */
    override fun onBackPressed(): Boolean {
        val visible = subClassificationDialogView.isVisible
        subClassificationDialogView.gone()
        return visible
    }

    private fun sorting(){
    }

    /**
     * Each text change swaps the adapter and runs the whole filter, sort and diff pipeline again.
     */
    override fun onTextChange(textInSearch: String) {
        updateDisplayType()
        populateList()
    }

    override fun onFocusEditText(hasFocus: Boolean) {
    }

}
