/*
 * init must run first: it sets the lateinit view models, builds the list and the chooser, and
 * calls refresh, which restarts the query at page 1 for the current classification. Every answer,
 * first page or next, goes to articleObserver, which on success or failure hands a result to
 * populate to rebuild the whole list. The chosen classification and the classification list live
 * in the sub-classification view model. The chooser, populate and refresh all read that same
 * state. A long press can remove an article from the history through the server.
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
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.AlHistoryProcessedResult
import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.bravonorBookcaseApi
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.bookcase.listitemmodel.ArticleListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.ArticleType
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.bookcase.listitemmodel.LoadingListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.SeparatorListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.TypeListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.createGenericMutableAdapter
import com.bravonor.airitireader.bookcase.listitemmodel.toArticleType
import com.bravonor.airitireader.bookcase.viewmodel.ArticleSubClassificationChoiceViewModel
import com.bravonor.airitireader.bookcase.viewmodel.ArticleViewModel
import com.bravonor.airitireader.bookcase.viewmodel.isSelectedBy
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.library.BookcaseSubClassificationChoiceListItemModel
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.model.AlHistory
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.utils.Utilities
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.isGone
import com.bravonor.airitireader.utils.isVisible
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.view.EmptyView
import com.bravonor.airitireader.view.SubClassificationDialogView
import com.bravonor.airitireader.view.SubClassificationView

/**
 * The article history (文章清單, ALHistory) section: articles grouped by type, paged with a
 * trailing loading row, filtered through the sub-classification chooser. The last successful
 * unfiltered result is saved by ViewHistoryManager and shown when the fetch fails.
 */
class ArticleSectionView : BaseSectionView(), OnBackHandler {

    override val section: Section = Section.ARTICLES

    private lateinit var articleViewModel: ArticleViewModel
    private lateinit var subClassificationViewModel: ArticleSubClassificationChoiceViewModel

    /**
     * Read from the view model on each use, so after handleClassifySelection sets a new one,
     * refresh and later page loads send its id.
     */
    private val classify get() = subClassificationViewModel.classify

    private val classifyId get() = classify.groupId

    /**
     * An empty classification id marks the unfiltered view, the only one whose results are saved
     * and whose classifications fill the chooser.
     */
    private val articleObserver = Observer<Resource<AlHistoryProcessedResult>> {
        when (it?.status) {
            Status.LOADING -> {
                emptyView.gone()
                // When the loading state already carries data, the list on screen stays and no
                // spinner is shown.
                if (it.data === null) progressView.visible()
            }
            Status.SUCCESS -> {
                if (classifyId == "") ViewHistoryManager.saveArticle(it.data)
                // The chooser lists the classifications of the unfiltered result.
                if (classifyId == "") subClassificationViewModel.completeClassify = it.data?.facetClassifies
                populate(it.data)
            }
            Status.ERROR -> {
                // On failure the last saved copy is shown.
                val saved = ViewHistoryManager.loadArticle()
                // A filtered failure still shows the saved unfiltered copy under the filter's
                // label but leaves the chooser's list alone; with no saved copy, populate shows
                // the empty screen.
                if (saved !== null && classifyId == "") subClassificationViewModel.completeClassify = saved.facetClassifies
                populate(saved)
            }
            else -> { /* do nothing */ }
        }
    }

    override fun init(
        owner: Fragment,
        subClassificationView: SubClassificationView,
        subClassificationDialogView: SubClassificationDialogView,
        listView: RecyclerView,
        emptyView: EmptyView,
        progressView: ProgressBar
    ) {
        super.init(owner, subClassificationView, subClassificationDialogView, listView, emptyView, progressView)

        // ViewModelProviders.of(owner) ties both models to the owner fragment, so a later init
        // with the same owner gets the same models and the same chosen classification.
        articleViewModel = ViewModelProviders.of(owner).get(ArticleViewModel::class.java)
        subClassificationViewModel = ViewModelProviders.of(owner).get(ArticleSubClassificationChoiceViewModel::class.java)

        listView.layoutManager = LinearLayoutManager(owner.requireContext())
        listView.adapter = createGenericMutableAdapter(owner)

        // The chooser and its button start hidden; populate shows the button once there are
        // results.
        subClassificationDialogView.gone()
        subClassificationDialogView.setMarginLeft(R.dimen.bookcase_subclassify_margin_left)

        subClassificationView.gone()
        subClassificationView.setMarginLeft(R.dimen.bookcase_subclassify_button_margin_left)
        // The button toggles the chooser, rebuilding its rows each time it opens so the marks
        // follow the current choice.
        subClassificationView.setClassificationClickListener {
            if (subClassificationDialogView.isGone) {
                displaySubClassificationChoice()
                subClassificationDialogView.visible()
            } else {
                subClassificationDialogView.gone()
            }
        }
        subClassificationView.setDisplayTypeClickListener(null)
        progressView.gone()
        emptyView.gone()

        refresh()
    }

    override fun refresh() {
        progressView.gone()
        // The list and the chooser button stay hidden until the new answer arrives; populate or
        // the empty screen brings back what fits.
        listView.gone()
        subClassificationView.gone()
        // The observer is detached and the model reset before page 1 is asked for again, so the
        // query starts over for the classification now chosen.
        articleViewModel.removeObserver(articleObserver)
        articleViewModel.reset()
        articleViewModel.searchAlHistory(true, classifyId, 1).observe(owner, articleObserver)
    }

    override fun deinit() {
        super.deinit()
        articleViewModel.removeObserver(articleObserver)
        articleViewModel.reset()
    }

    fun onLoadingNextPage(model: LoadingListItemModel) {
        // The same observer gets the next page, so its answer goes through populate like the
        // first.
        articleViewModel.searchAlHistory(false, classifyId, model.nextPage).observe(owner, articleObserver)
    }

    fun handleClassifySelection(classify: Classify) {
        subClassificationDialogView.gone()

        // Choosing the classification already shown only closes the chooser.
        if (subClassificationViewModel.classify != classify) {
            subClassificationViewModel.classify = classify
            refresh()
        }
    }

    private fun populate(result: AlHistoryProcessedResult?) {
        val histories = result?.contents
        // A null result, a null contents list and an empty one all lead to the empty screen.
        if (histories.isNullOrEmpty()) {
            showNoResultScreen()
            return
        }
        // True only if this page had items and is not the last: page 2 of 5 with items gives true,
        // page 5 of 5 gives false.
        val hasNextPage = result.page.hasMorePage(histories)

        emptyView.gone()
        progressView.gone()
        subClassificationView.visible()
        subClassificationView.setText(
            if (classify == ArticleSubClassificationChoiceViewModel.rootClassify) owner.getString(R.string.all_classify)
            else classify.groupName
        )

        // The list is rebuilt from the whole result each time, so after a next-page load it shows
        // only what that result holds.
        val list = adapter.resultList as MutableList<ListItemModel<BookcaseViewHolder>>
        list.clear()
        // Articles are grouped in a fixed order: journal, proceeding, paper.
        addContent(list, ArticleType.JOURNAL, histories)
        addContent(list, ArticleType.PROCEEDING, histories)
        addContent(list, ArticleType.PAPER, histories)

        if (hasNextPage) {
            list.add(
                SeparatorListItemModel(
                    marginLeft = R.dimen.bookcase_separator_margin_left,
                    marginRight = R.dimen.bookcase_separator_margin_right
                )
            )
            // Asks for the page after the one just shown, e.g. page 3 after page 2.
            list.add(
                LoadingListItemModel(
                    nextPage = result.page.pageNum + 1,
                    callback = LoadingNextPageFunction(this)
                )
            )
        }

        listView.visible()
        // Any row may have changed, so the adapter redraws all of them.
        adapter.notifyDataSetChanged()
    }

    private fun addContent(list: MutableList<ListItemModel<BookcaseViewHolder>>, type: ArticleType, histories: List<AlHistory>) {
        // Only items whose type converts to the type asked for are taken, so with the three calls
        // in populate, no other type appears.
        histories.filter { it.type.toArticleType() == type }.let {
            // A type header only for types with items; separators between items.
            if (it.isNotEmpty()) {
                list.add(TypeListItemModel(type))
                it.forEachIndexed { index, item ->
                    list.add(ArticleListItemModel(DownloadManager.getInstance(), item, ::onPressArticle, ::onLongPressArticle))
                    // No separator follows the last item: three journals give header, item,
                    // separator, item, separator, item.
                    if (index != it.lastIndex) {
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
     * Long press offers the detail and the removal of the article from the history; removal needs
     * the server (DelALHistory), so without a connection only a toast is shown.
     */
    private fun onLongPressArticle(model: ArticleListItemModel) {
        // Checked before the dialog is built, so without a connection neither choice is offered.
        if (!Utilities.haveInternet(owner.context)) {
            Toast.makeText(owner.context, R.string.without_internet, Toast.LENGTH_SHORT).show()
            return
        }
        // The context is null once the fragment is detached, and then no dialog is shown.
        val context = owner.context ?: return
        val dialog = Dialog(context, R.style.DialogTheme)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_bookcase_favorite)

        dialog.findViewById<TextView>(R.id.open_detail).setOnClickListener {
            model.alHistoryResult.showDetail(owner)
            dialog.cancel()
        }
        dialog.findViewById<TextView>(R.id.return_item).setOnClickListener {
            val title: View = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_bookcase_favorite_title, null)
            title.findViewById<TextView>(R.id.title).text = "您確定要移除此文章？"

            // The confirmation is shown and the first dialog cancelled right after. Only the
            // positive button calls delALHistory with the member account and the article's docId,
            // and RemoveHistoryObserver gets the answer.
            AlertDialog.Builder(dialog.context)
                .setCustomTitle(title)
                .setPositiveButton("確定") { _, _ ->
                    bravonorBookcaseApi
                        .delALHistory(AccountManager.createAccountId().account, model.alHistoryResult.docId)
                        .config()
                        .subscribeWith(RemoveHistoryObserver(model, this))
                }
                .setNegativeButton("取消") { _, _ -> }
                .setCancelable(true)
                .create()
                .show()
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Rebuilt on every opening: the root choice always comes first, then a separator and a row for
     * each classification in completeClassify; if that is null, only the root row is listed.
     */
    private fun displaySubClassificationChoice() {
        val context = subClassificationDialogView.context
        val recyclerView = subClassificationDialogView.listView
        val itemModels = ArrayList<BookcaseListItemModel>()

        // default
        itemModels.add(
            BookcaseSubClassificationChoiceListItemModel(
                classify = ArticleSubClassificationChoiceViewModel.rootClassify,
                isSelected = ArticleSubClassificationChoiceViewModel.rootClassify.isSelectedBy(subClassificationViewModel),
                onClickSubClassSelection = ClassifySelectionFunction1(this)
            )
        )
        // subclassification
        subClassificationViewModel.completeClassify?.forEach {
            // Tablets get separators inset by the spacing margin; phones use the default.
            itemModels.add(
                if (isTablet()) SeparatorListItemModel(marginLeft = R.dimen.spacing_m, marginRight = R.dimen.spacing_m)
                else SeparatorListItemModel()
            )
            itemModels.add(
                BookcaseSubClassificationChoiceListItemModel(
                    classify = it,
                    isSelected = it.isSelectedBy(subClassificationViewModel),
                    onClickSubClassSelection = ClassifySelectionFunction2(this)
                )
            )
        }

        val choiceAdapter = GenericAdapter<BookcaseViewHolder>(context)
        // A fresh adapter each time, so marks from an earlier opening are not kept.
        choiceAdapter.resultList = itemModels
        recyclerView.adapter = choiceAdapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * The back press is consumed only when the chooser was open. The chooser is hidden in either
     * case.
     */
    override fun onBackPressed() = subClassificationDialogView.isVisible.also {
        subClassificationDialogView.gone()
    }

    /**
     * Hides the chooser button along with the list, so only the empty view remains.
     */
    private fun showNoResultScreen() {
        subClassificationView.gone()
        progressView.gone()
        listView.gone()
        emptyView.visible()
    }
}
