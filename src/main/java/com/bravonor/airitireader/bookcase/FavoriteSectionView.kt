/*
 * Shows the bookcase's favorites section as two lists, favorite e-books and favorite articles,
 * each fetched as LiveData through FavoriteViewModel and handled by its own observer. Both
 * observers feed populateIfPossible, which counts deliveries in dataRetrievalCount and renders
 * only when the count reaches 2, picking the list to show from displayType.
 * displaySubClassificationChoice builds a menu whose picks set the classify and display type and
 * then call refresh. Long presses open a dialog that shows the item's detail or, after
 * confirmation, deletes it and refetches page 1. init must run first, since it assigns the
 * lateinit view models and starts the first fetch.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.OnBackHandler
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.AlHistoryProcessedResult
import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.Favorite
import com.bravonor.airitireader.api.FavoriteProcessedResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.bookcase.listitemmodel.ArticleListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.ArticleType
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.bookcase.listitemmodel.FavoriteListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.HeaderListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.LoadingListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.SeparatorListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.TypeListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.createGenericMutableAdapter
import com.bravonor.airitireader.bookcase.listitemmodel.toArticleType
import com.bravonor.airitireader.bookcase.viewmodel.DisplayType
import com.bravonor.airitireader.bookcase.viewmodel.FavoriteSubClassificationChoiceViewModel
import com.bravonor.airitireader.bookcase.viewmodel.FavoriteViewModel
import com.bravonor.airitireader.bookcase.viewmodel.isFavoriteRoot
import com.bravonor.airitireader.bookcase.viewmodel.isSelectedBy
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.library.BookcaseSubClassificationChoiceListItemModel
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.model.AlHistory
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.isGone
import com.bravonor.airitireader.utils.isVisible
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView
import io.reactivex.observers.DisposableSingleObserver

/**
 * Also acts as an OnBackHandler, so a back press first closes an open sub-classification menu.
 */
class FavoriteSectionView : BaseSectionView(), OnBackHandler {

    override val section: Section get() = Section.FAVORITE

    /**
     * Both view models are lateinit and assigned in init; reading them before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var favoriteViewModel: FavoriteViewModel
    private lateinit var subClassificationViewModel: FavoriteSubClassificationChoiceViewModel

    /**
     * Handles e-book favorites. SUCCESS and ERROR both end in populateIfPossible, so a failed
     * fetch still counts as one of the two deliveries the render waits for.
     */
    private val historyObserver = Observer<Resource<FavoriteProcessedResult>> {
        when (it?.status) {
            Status.LOADING -> {
                emptyView.gone()
                // The spinner is shown only when no data has arrived yet, so a LOADING emission
                // that already carries data does not cover the list.
                if (it.data === null) progressView.visible()
            }
            Status.SUCCESS -> {
                favoriteViewModel.history = it.data
                // The cached copy and the menu's full book classify list are replaced only when
                // classifyId is empty. Results fetched for any other classify leave both
                // untouched.
                if (classifyId == "") ViewHistoryManager.saveFavorite(favoriteViewModel.history)
                // SubClassification
                if (classifyId == "") subClassificationViewModel.completeHistoryClassify = favoriteViewModel.history?.facetClassifies!!

                populateIfPossible()
            }
            Status.ERROR -> {
                // Falls back to the copy saved by saveFavorite. If nothing was saved, history
                // stays null, and populateIfPossible treats a null history as empty.
                favoriteViewModel.history = ViewHistoryManager.loadFavorite()
                if (favoriteViewModel.history !== null && classifyId == "") {
                    // SubClassification
                    subClassificationViewModel.completeHistoryClassify = favoriteViewModel.history?.facetClassifies!!
                }

                populateIfPossible()
            }
            else -> { /* do nothing */ }
        }
    }

    /**
     * Mirrors historyObserver for article favorites, using the AL cache and the article classify
     * list instead.
     */
    private val alHistoryObserver = Observer<Resource<AlHistoryProcessedResult>> {
        when (it?.status) {
            Status.LOADING -> {
                emptyView.gone()
                if (it.data === null) progressView.visible()
            }
            Status.SUCCESS -> {
                favoriteViewModel.alHistory = it.data
                // As with e-books, the cache and completeArticleClassify are only refreshed from
                // results fetched with an empty classifyId.
                if (classifyId == "") ViewHistoryManager.saveALFavorite(favoriteViewModel.alHistory)
                // SubClassification
                if (classifyId == "") subClassificationViewModel.completeArticleClassify = favoriteViewModel.alHistory?.facetClassifies!!

                populateIfPossible()
            }
            Status.ERROR -> {
                // If no cached article favorites exist, alHistory stays null and counts as empty
                // when the two lists are checked.
                favoriteViewModel.alHistory = ViewHistoryManager.loadALFavorite()
                if (favoriteViewModel.alHistory !== null && classifyId == "") {
                    // SubClassification
                    subClassificationViewModel.completeArticleClassify = favoriteViewModel.alHistory?.facetClassifies!!
                }
                populateIfPossible()
            }
            else         -> { /* do nothing */ }
        }
    }

    /**
     * The current selection lives in subClassificationViewModel, so every fetch and label reads it
     * fresh instead of holding a copy here.
     */
    private val classify get() = subClassificationViewModel.classify

    private val classifyId get() = classify.groupId

    /**
     * The root classify is labelled with the all_classify string; any other classify uses its own
     * groupName.
     */
    private val classifyName get() =
        if (classify.isFavoriteRoot()) owner.getString(R.string.all_classify) else classify.groupName

    /**
     * Every call adds one to dataRetrievalCount, and rendering happens only on the call that makes
     * it exactly 2. If the count is 0 before a two-list fetch, the first delivery brings it to 1
     * and does nothing, and the second brings it to 2 and renders. A third delivery brings it to 3
     * and is ignored.
     */
    private fun populateIfPossible() {
        favoriteViewModel.dataRetrievalCount = favoriteViewModel.dataRetrievalCount.plus(1)
        if (favoriteViewModel.dataRetrievalCount == 2) {
            // check data is empty
            val isHistoryEmpty = favoriteViewModel.history?.contents?.isEmpty() ?: true
            val isAlHistoryEmpty = favoriteViewModel.alHistory?.contents?.isEmpty() ?: true

            // The empty screen appears only when both lists are empty. If either has items, the
            // list view is shown.
            if (isHistoryEmpty && isAlHistoryEmpty) showNoResultScreen()
            else {
                listView.visible()
                subClassificationView.visible()

                progressView.gone()
                subClassificationView.setText(classifyName)

                // display type logic
                when (favoriteViewModel.displayType) {
                    // The first render after a Default fetch chooses the list: e-books if any
                    // exist, otherwise articles. The choice is stored in displayType, so later
                    // refreshes fetch only that list.
                    DisplayType.Default -> {
                        favoriteViewModel.displayType = if (!isHistoryEmpty) {
                            populateHistoryList(favoriteViewModel.history!!)
                            DisplayType.History
                        } else {
                            populateAlHistoryList(favoriteViewModel.alHistory!!)
                            DisplayType.AlHistory
                        }
                    }
                    // In these branches only one observer was fed, so the count reaches 2 only if
                    // it stood at 1 before the fetch. The paging handlers set it to 1 explicitly
                    // for this reason.
                    DisplayType.History -> { populateHistoryList(favoriteViewModel.history!!) }
                    DisplayType.AlHistory -> { populateAlHistoryList(favoriteViewModel.alHistory!!) }
                }
            }
        }
    }

    /**
     * The view models come from ViewModelProviders.of(fragment), so they are scoped to the
     * fragment and keep their state across re-init while the fragment lives.
     */
    override fun init(fragment: Fragment, subClassificationView: SubClassificationView, subClassificationDialogView: SubClassificationDialogView, listView: RecyclerView, emptyView: EmptyView, progressView: ProgressBar) {
        super.init(fragment, subClassificationView, subClassificationDialogView, listView, emptyView, progressView)

        favoriteViewModel = ViewModelProviders.of(fragment).get<FavoriteViewModel>(FavoriteViewModel::class.java)
        subClassificationViewModel = ViewModelProviders.of(fragment).get<FavoriteSubClassificationChoiceViewModel>(FavoriteSubClassificationChoiceViewModel::class.java)

        listView.layoutManager = LinearLayoutManager(fragment.requireContext())
        // The adapter is installed before refresh. Any delivery arriving after this point goes
        // through populateHistoryList or populateAlHistoryList, which fill and notify it.
        listView.adapter = createGenericMutableAdapter(fragment)

        subClassificationDialogView.gone()
        subClassificationDialogView.setMarginLeft(R.dimen.bookcase_subclassify_margin_left)

        subClassificationView.gone()
        subClassificationView.setMarginLeft(R.dimen.bookcase_subclassify_button_margin_left)
        // Toggles the menu. The item list is rebuilt on each opening, so the selection marks match
        // the current classify and display type.
        subClassificationView.setClassificationClickListener {
            if (subClassificationDialogView.isGone) {
                displaySubClassificationChoice()
                subClassificationDialogView.visible()
            } else {
                subClassificationDialogView.gone()
            }
        }
        // Passes null to setDisplayTypeClickListener, so the display-type button gets no handler
        // here.
        subClassificationView.setDisplayTypeClickListener(null)
        progressView.gone()
        emptyView.gone()

        // Runs only after both view models are assigned, because refresh reads displayType and
        // classifyId from them.
        refresh()

        val mainActivity = fragment.activity as MainActivity
        // Every emission from either update LiveData starts a full refresh. The fragment is the
        // lifecycle owner, so delivery stops when it is destroyed.
        mainActivity.createBookUpdateLiveData().observe(fragment, Observer {
            refresh()
        })
        mainActivity.createJournalUpdateLiveData().observe(fragment, Observer {
            refresh()
        })
    }

    /**
     * Hides the list, spinner and menu button until the observers report back. The first argument
     * passed to the fetches is true here and false in the paging handlers.
     */
    override fun refresh() {
        progressView.gone()
        listView.gone()
        subClassificationView.gone()
        // fetch data
        when (favoriteViewModel.displayType) {
            DisplayType.Default -> {
                // Default resets both lists and fetches page 1 of each, so both observers deliver
                // and the count can reach 2.
                favoriteViewModel.reset()
                favoriteViewModel.getFavorite(true, classifyId, 1).observe(owner, historyObserver)
                favoriteViewModel.getAlFavorite(true, classifyId, 1).observe(owner, alHistoryObserver)
            }
            DisplayType.History -> {
                // Only the e-book data is reset and refetched. The article data the view model
                // holds is left as it was.
                favoriteViewModel.resetFavoriteData()
                favoriteViewModel.getFavorite(true, classifyId, 1).observe(owner, historyObserver)
            }
            DisplayType.AlHistory -> {
                favoriteViewModel.resetAlFavoriteData()
                favoriteViewModel.getAlFavorite(true, classifyId, 1).observe(owner, alHistoryObserver)
            }
        }
    }

    /**
     * Detaches both observers and then calls onCleared on the view model directly, after
     * super.deinit.
     */
    override fun deinit() {
        super.deinit()
        favoriteViewModel.removeHistoryObserver(historyObserver)
        favoriteViewModel.removeAlHistoryObserver(alHistoryObserver)
        favoriteViewModel.onCleared()
    }

    /**
     * Rebuilds the adapter list from scratch. Each favorite is followed by a left-margin
     * separator, including the last one. A wider separator and a loading row are added only when
     * hasMorePage reports more pages.
     */
    private fun populateHistoryList(processedResult: FavoriteProcessedResult) {
        val histories = processedResult.contents
        val hasNextPage = processedResult.page.hasMorePage(histories)

        adapter.resultList.let {
            it.clear()
            histories.forEach { history ->
                it.add(FavoriteListItemModel(history, ::onHistoryClick, ::onLongHistoryClick))
                it.add(
                    SeparatorListItemModel(
                        marginLeft = R.dimen.bookcase_separator_margin_left
                    )
                )
            }
            if (hasNextPage) {
                it.add(
                    SeparatorListItemModel(
                        marginLeft = R.dimen.bookcase_separator_margin_left,
                        marginRight = R.dimen.bookcase_separator_margin_right
                    )
                )
                // The loading row carries the next page number, pageNum + 1. For example, with
                // pageNum 1, tapping it calls onLoadingNextHistoryPage with nextPage 2.
                it.add(
                    LoadingListItemModel(
                        nextPage = processedResult.page.pageNum + 1,
                        callback = ::onLoadingNextHistoryPage
                    )
                )
            }
        }

        listView.visible()
        adapter.notifyDataSetChanged()
    }

    private fun onHistoryClick(favorite: Favorite) {
        favorite.showDetail(owner)
    }

    /**
     * Runs only when Utilities.haveInternet reports a connection; otherwise a toast is shown. If
     * owner.context is null, nothing happens at all.
     */
    private fun onLongHistoryClick(favorite: Favorite) {
        if (Utilities.haveInternet(owner.context)) {
            val context = owner.context
            val deleteDialog: Dialog?
            var dialogBoxBuilder : AlertDialog.Builder

            if (context != null) {
                deleteDialog = Dialog(context, R.style.DialogTheme)
                deleteDialog.setCancelable(true)
                deleteDialog.setContentView(R.layout.dialog_bookcase_favorite)

                val open_detail = deleteDialog.findViewById<TextView>(R.id.open_detail)
                val return_item = deleteDialog.findViewById<TextView>(R.id.return_item)

                open_detail.setOnClickListener {
                    favorite.showDetail(owner)
                    deleteDialog.cancel()
                }
                // Opens a confirmation AlertDialog and then cancels the action dialog, so only the
                // confirmation stays on screen.
                return_item.setOnClickListener {
                    val dialogBox: View = LayoutInflater.from(deleteDialog.context).inflate(R.layout.dialog_bookcase_favorite_title, null)
                    dialogBox.findViewById<TextView>(R.id.title).text = "您確定要移除收藏？"

                    // The builder's setCancelable is called twice and the last call, true, is the
                    // one that takes effect. The negative button only closes the dialog.
                    dialogBoxBuilder = AlertDialog.Builder(deleteDialog.context)
                            .setCancelable(false)
                            .setCustomTitle(dialogBox)
                            .setPositiveButton("確定"){ _, _ ->
                                // 刪除ebook歷史記錄
                                deleteFavorite(favorite.docId, FavoriteSource.EBOOK){ result ->
                                    favoriteViewModel.resetFavoriteData()
                                    // After a successful e-book delete, page 1 of the e-book
                                    // favorites is fetched again into historyObserver, and the
                                    // list is rebuilt when the count reaches 2.
                                    favoriteViewModel.getFavorite(true, classifyId, 1).observe(owner, historyObserver)
                                }
                            }
                            .setNegativeButton("取消"){_, _ ->

                            }
                            .setCancelable(true)
                    dialogBoxBuilder.create().show()
                    deleteDialog.cancel()
                }
                deleteDialog.show()
            }
        }else{
            Toast.makeText(owner.context, R.string.without_internet, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Groups article favorites under type headers in a fixed order: journal, proceeding, then
     * paper. Articles whose type maps to none of these three are not listed. Paging rows follow
     * the same rule as populateHistoryList.
     */
    private fun populateAlHistoryList(alHistoryProcessedResult: AlHistoryProcessedResult) {
        val histories = alHistoryProcessedResult.contents
        val hasNextPage = alHistoryProcessedResult.page.hasMorePage(histories)

        adapter.resultList.let {
            it.clear()
            addContent(it, ArticleType.JOURNAL, histories)
            addContent(it, ArticleType.PROCEEDING, histories)
            addContent(it, ArticleType.PAPER, histories)

            if (hasNextPage) {
                it.add(
                    SeparatorListItemModel(
                        marginLeft = R.dimen.bookcase_separator_margin_left,
                        marginRight = R.dimen.bookcase_separator_margin_right
                    )
                )
                it.add(
                    LoadingListItemModel(
                        nextPage = alHistoryProcessedResult.page.pageNum + 1,
                        callback = ::onLoadingNextAlHistoryPage
                    )
                )
            }
        }

        listView.visible()
        adapter.notifyDataSetChanged()
    }

    /**
     * A header is added only for a type that has items. Separators go between items, not after the
     * last one. For example, three journals give header, a, sep, b, sep, c, which is six rows.
     */
    private fun addContent(list: MutableList<ListItemModel<BookcaseViewHolder>>, type: ArticleType, histories: List<AlHistory>) {
        histories.filter { it.type.toArticleType() == type }.let {
            if (it.isNotEmpty()) {
                list.add(TypeListItemModel(type))
                it.forEachIndexed { index, item ->
                    list.add(ArticleListItemModel(DownloadManager.getInstance(), item, ::onPressArticle, ::onLongPressArticle))
                    if (index != it.lastIndex){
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

    private fun onPressArticle(model: ArticleListItemModel) {
        model.alHistoryResult.showDetail(owner)
    }

    /**
     * Same flow as onLongHistoryClick, but it deletes with the ARTICLE source and refetches page 1
     * of the article list.
     */
    private fun onLongPressArticle(model: ArticleListItemModel) {
        if (Utilities.haveInternet(owner.context)) {
            val context = owner.context
            val deleteDialog: Dialog?
            var dialogBoxBuilder : AlertDialog.Builder

            if (context != null) {
                deleteDialog = Dialog(context, R.style.DialogTheme)
                deleteDialog.setCancelable(true)
                deleteDialog.setContentView(R.layout.dialog_bookcase_favorite)

                val open_detail = deleteDialog.findViewById<TextView>(R.id.open_detail)
                val return_item = deleteDialog.findViewById<TextView>(R.id.return_item)

                open_detail.setOnClickListener {
                    model.alHistoryResult.showDetail(owner)
                    deleteDialog.cancel()
                }
                return_item.setOnClickListener {
                    val dialogBox: View = LayoutInflater.from(deleteDialog.context).inflate(R.layout.dialog_bookcase_favorite_title, null)
                    dialogBox.findViewById<TextView>(R.id.title).text = "您確定要移除收藏？"

                    dialogBoxBuilder = AlertDialog.Builder(deleteDialog.context)
                            .setCancelable(false)
                            .setCustomTitle(dialogBox)
                            .setPositiveButton("確定"){ _, _ ->
                                // 刪除文章歷史記錄
                                deleteFavorite(model.alHistoryResult.docId, FavoriteSource.ARTICLE){ result ->
                                    favoriteViewModel.resetAlFavoriteData()
                                    // Only the article data is reset and refetched. The e-book
                                    // list held in the view model is kept.
                                    favoriteViewModel.getAlFavorite(true, classifyId, 1).observe(owner, alHistoryObserver)
                                }
                            }
                            .setNegativeButton("取消"){_, _ ->

                            }
                            .setCancelable(true)
                    dialogBoxBuilder.create().show()
                    deleteDialog.cancel()
                }
                deleteDialog.show()
            }
        }else{
            Toast.makeText(owner.context, R.string.without_internet, Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * The onDelete callback runs only on success. Nothing from the delete call is reused besides
     * the result passed to onDelete.
     */
    private fun deleteFavorite(docId: String, source: FavoriteSource, onDelete: (result: StandardResult) -> Unit) {
        // On error the spinner is hidden, a message is shown and the list stays as it was. On success the list is
        // hidden until the refetch in onDelete fills it.
        favoriteViewModel.deleteFavorite(docId, source).subscribeWith(object : DisposableSingleObserver<StandardResult>() {
            override fun onSuccess(result: StandardResult) {
                listView.gone()
                progressView.gone()
                onDelete(result)
            }
            override fun onError(e: Throwable) {
                progressView.gone()
                owner.context?.let { Toast.makeText(it, "移除收藏失敗，請稍後再試", Toast.LENGTH_SHORT).show() }
            }
        })
        // The spinner is shown after subscribing. It is hidden again in whichever of onSuccess or
        // onError runs.
        progressView.visible()
    }

    /**
     * Builds a new adapter each time the menu opens. The book section always appears. The article
     * section appears only when the hasMemberAccount preference is true.
     */
    private fun displaySubClassificationChoice() {
        val context = subClassificationDialogView.context
        val recyclerView = subClassificationDialogView.listView
        val bookCaseAdapter = GenericAdapter<BookcaseViewHolder>(context)
        val bookCaseItemModel = ArrayList<BookcaseListItemModel>()
        val sPreferences = SPreferences(owner.context)

        // 電子書
        bookCaseItemModel.add(
            HeaderListItemModel(
                marginLeftRes = R.dimen.bookcase_subclassify_margin_left_right,
                marginRightRes = R.dimen.bookcase_subclassify_margin_left_right,
                paddingLeftRes = R.dimen.bookcase_subclassify_padding_left,
                title = "電子書"
            )
        )
        // default
        bookCaseItemModel.add(
            BookcaseSubClassificationChoiceListItemModel(
                classify = FavoriteSubClassificationChoiceViewModel.bookRootClassify,
                isSelected = favoriteViewModel.displayType == DisplayType.History && FavoriteSubClassificationChoiceViewModel.bookRootClassify.isSelectedBy(subClassificationViewModel),
                onClickSubClassSelection = ::handleFavoriteClassifySelection
            )
        )
        // subclassification
        subClassificationViewModel.completeHistoryClassify?.forEach {
            addSeparator(bookCaseItemModel)
            bookCaseItemModel.add(
                BookcaseSubClassificationChoiceListItemModel(
                    classify = it,
                    isSelected = it.isSelectedBy(subClassificationViewModel),
                    onClickSubClassSelection = ::handleFavoriteClassifySelection
                )
            )
        }

        // is log in show
        if (sPreferences.getValueBoolean("hasMemberAccount")) {
            // 文章
            bookCaseItemModel.add(
                HeaderListItemModel(
                    marginLeftRes = R.dimen.bookcase_subclassify_margin_left_right,
                    marginRightRes = R.dimen.bookcase_subclassify_margin_left_right,
                    paddingLeftRes = R.dimen.bookcase_subclassify_padding_left,
                    title = "文章"
                )
            )
            // default
            bookCaseItemModel.add(
                BookcaseSubClassificationChoiceListItemModel(
                    classify = FavoriteSubClassificationChoiceViewModel.articleRootClassify,
                    isSelected = favoriteViewModel.displayType == DisplayType.AlHistory && FavoriteSubClassificationChoiceViewModel.articleRootClassify.isSelectedBy(subClassificationViewModel),
                    onClickSubClassSelection = ::handleAlFavoriteClassifySelection
                )
            )
            // subclassification
            subClassificationViewModel.completeArticleClassify?.forEach {
                addSeparator(bookCaseItemModel)
                bookCaseItemModel.add(
                    BookcaseSubClassificationChoiceListItemModel(
                        classify = it,
                        isSelected = it.isSelectedBy(subClassificationViewModel),
                        onClickSubClassSelection = ::handleAlFavoriteClassifySelection
                    )
                )
            }
        }

        // Replaces the whole item list on the new adapter rather than changing an existing one.
        bookCaseAdapter.resultList = (bookCaseItemModel as List<BookcaseListItemModel>)
        recyclerView.adapter = bookCaseAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    // add separator
    private fun addSeparator(bookCaseItemModel: ArrayList<BookcaseListItemModel>) {
        if (isTablet()) bookCaseItemModel.add(
                SeparatorListItemModel(
                        marginLeft = R.dimen.spacing_m,
                        marginRight = R.dimen.spacing_m
                )
        )
        else bookCaseItemModel.add(
                SeparatorListItemModel()
        )
    }

    /**
     * Always closes the menu. It refreshes only when the classify or the display type changed, so
     * tapping the entry already selected while showing e-books just closes the menu.
     */
    private fun handleFavoriteClassifySelection(classify: Classify) {
        subClassificationDialogView.gone()

        if (subClassificationViewModel.classify != classify || favoriteViewModel.displayType != DisplayType.History) {
            subClassificationViewModel.classify = classify
            // displayType is set before refresh, so refresh takes its History branch and fetches
            // only the e-book favorites for the new classify.
            favoriteViewModel.displayType = DisplayType.History
            refresh()
        }
    }

    // article
    private fun handleAlFavoriteClassifySelection(classify: Classify) {
        subClassificationDialogView.gone()

        // Same rule as the e-book handler. Switching to AlHistory makes refresh fetch only the
        // article favorites.
        if (subClassificationViewModel.classify != classify || favoriteViewModel.displayType != DisplayType.AlHistory) {
            subClassificationViewModel.classify = classify
            favoriteViewModel.displayType = DisplayType.AlHistory
            refresh()
        }
    }

    /**
     * Returns whether the menu was visible before hiding it. A back press is consumed only when
     * the menu was open.
     */
    override fun onBackPressed() = subClassificationDialogView.isVisible.also {
        subClassificationDialogView.gone()
    }

    private fun onLoadingNextHistoryPage(model: LoadingListItemModel) {
        // Only historyObserver will deliver, so setting the count to 1 makes that single delivery
        // bring it to 2 and trigger rendering.
        favoriteViewModel.dataRetrievalCount = 1
        favoriteViewModel.getFavorite(false, classifyId,  model.nextPage).observe(owner, historyObserver)
    }

    private fun onLoadingNextAlHistoryPage(model: LoadingListItemModel) {
        // Same rule as onLoadingNextHistoryPage: the count is set to 1 so the single article
        // delivery renders.
        favoriteViewModel.dataRetrievalCount = 1
        favoriteViewModel.getAlFavorite(false, classifyId,  model.nextPage).observe(owner, alHistoryObserver)
    }

    /**
     * Also hides the menu button, so the empty screen offers no classify switch until a later
     * fetch shows it again.
     */
    private fun showNoResultScreen() {
        subClassificationView.gone()
        progressView.gone()
        listView.gone()
        emptyView.visible()
    }
}
