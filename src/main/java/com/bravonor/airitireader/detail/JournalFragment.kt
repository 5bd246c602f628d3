/*
 * Shows one journal in a bottom-sheet list: it waits for both the journal record and the user's
 * followed-journal list, then builds rows for either the journal's issues or its details,
 * depending on the selected section. Issue rows expand in place. An issue's documents are fetched
 * on demand into issueMap, and then the list is rebuilt. Search swaps the adapter's list for the
 * search row plus matching documents, keeps the previous rows in originalList, and restores them
 * on cancel or back. Follow and unfollow flip isFavorite and redraw before the server replies.
 */
package com.bravonor.airitireader.detail

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil

import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BravonorViewModel
import com.bravonor.airitireader.api.Issue
import com.bravonor.airitireader.api.IssueResult
import com.bravonor.airitireader.api.Journal
import com.bravonor.airitireader.api.StandardResult
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.detail.listitemmodel.DetailViewHolder
import com.bravonor.airitireader.detail.listitemmodel.JournalCoverListItemModel
import com.bravonor.airitireader.detail.listitemmodel.JournalInfoListItemModel
import com.bravonor.airitireader.detail.listitemmodel.JournalReferenceLinkListItemModel
import com.bravonor.airitireader.detail.listitemmodel.JournalSearchListItemModel
import com.bravonor.airitireader.detail.listitemmodel.JournalSearchResultListItemModel
import com.bravonor.airitireader.detail.listitemmodel.JournalSectionListItemModel
import com.bravonor.airitireader.detail.listitemmodel.JournalTitleListItemModel
import com.bravonor.airitireader.detail.listitemmodel.ReferenceTitleListItemModel
import com.bravonor.airitireader.detail.listitemmodel.Section
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.model.FollowedJournal
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.bravonor.airitireader.vm.FollowedJournalViewModel
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ms_square.etsyblur.Blur
import com.ms_square.etsyblur.BlurConfig

import io.reactivex.observers.DisposableSingleObserver

class JournalFragment : BaseDetailFragment() {

    companion object {
        const val ARG_PUBLICATION_ID = "ARG_PUBLICATION_ID"
    }

    override val layoutId = R.layout.fragment_dialog_list2

    /**
     * Read from the fragment arguments on every access; it throws if the arguments or the key are
     * absent, so the fragment must be created with ARG_PUBLICATION_ID set.
     */
    private val publicationId: String
        get() {
            val args = arguments!!
            return args.getString(ARG_PUBLICATION_ID)!!
        }

    private lateinit var followedJournalViewModel: FollowedJournalViewModel

    private lateinit var accountInfoViewModel: AccountInfoViewModel

    private lateinit var bravonorViewModel: BravonorViewModel<*>

    /**
     * Set when the journal request succeeds; processData and updateList do nothing while it is
     * null.
     */
    private var journal: Journal? = null
    /**
     * Maps an issue id to the issue with its documents. It is filled from issues that arrive with
     * documents and from loadIssue replies; an id found here can be opened without a request.
     */
    private val issueMap: MutableMap<String, Issue> = mutableMapOf()
    /**
     * Id of the single open issue, or null when all are collapsed; opening another issue replaces
     * it, so at most one is open.
     */
    private var expandedIssueId: String? = null
    private var isFavorite = false

    /**
     * True while a loadIssue request is pending; header taps are ignored meanwhile and the open
     * header is built in its loading state.
     */
    private var isLoadingIssue = false

    /**
     * Adapter rows captured when search starts, so cancelSearch can put them back; null until the
     * first search.
     */
    private var originalList: List<ListItemModel<out DetailViewHolder>>? = null

    /**
     * Decides whether back leaves search mode or dismisses the dialog.
     */
    private var showSearch = false

    private var selectedSection: Section = Section.ISSUES

    /**
     * Set once the followed-journal list has arrived, so processData knows isFavorite reflects the
     * server and not the default false.
     */
    private var isFavoriteSet = false

    override fun isFavorite(): Boolean {
        return isFavorite
    }

    override fun setFavorite(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    private fun getCoverBackgroundView(): ImageView? {
        return view?.findViewById(R.id.bg_cover)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        followedJournalViewModel = ViewModelProviders.of(this)
            .get(FollowedJournalViewModel::class.java)

        accountInfoViewModel = ViewModelProviders.of(this)
            .get(AccountInfoViewModel::class.java)

        bravonorViewModel = ViewModelProviders.of(this)
            .get(BravonorViewModel::class.java)
    }

    override fun load(view: View) {
        loadData()

        toolbar!!.setNavigationOnClickListener {
            handleNavigationBack()
        }
    }

    /**
     * Starts two independent observers. Either may finish first, so each success calls
     * processData, which builds nothing until both results are in. A failure in either shows a
     * toast and dismisses the dialog. cancelSearch also calls this again when no list was saved.
     */
    private fun loadData() {
        detailViewModel.getJournal(publicationId, true).observe(this, { resource ->
            when (resource.status) {
                Status.LOADING -> showLoading()
                Status.SUCCESS -> {
                    journal = resource.data?.contents

                    processData()
                }
                Status.ERROR -> {
                    handleError(true)
                }
                else -> { }
            }
        })

        followedJournalViewModel.getFollowedJournals(AccountManager.createAccountId()).observe(this, { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    isFavoriteSet = true

                    // Unchecked cast; a null list leaves followedJournal null, so the journal
                    // counts as not followed.
                    val list = resource.data?.contents as List<FollowedJournal>?

                    var followedJournal: FollowedJournal? = null
                    if (list != null) {
                        followedJournal = list.find { it.docId == publicationId }
                    }

                    isFavorite = (followedJournal != null)

                    processData()
                }
                Status.ERROR -> handleError(true)
                else -> { }
            }
        })
    }

    /**
     * Runs again on every later emission of either observer. It caches issues that already carry
     * documents, then handles the first issue: without documents it is fetched, which also opens
     * it; with documents it is opened at once. Example: issues [A with no docs, B with 3 docs]
     * puts B in issueMap, starts loading A, and builds the list with A's header showing progress.
     */
    private fun processData() {
        val journal = this.journal
        if (journal != null && isFavoriteSet) {
            hideLoading()

            journal.issues?.forEach {
                if (!it.docs.isNullOrEmpty()) {
                    issueMap[it.id] = it
                }
            }

            val firstIssueId = journal.issues?.getOrNull(0)?.id

            if (firstIssueId != null) {
                if (journal.issues!![0].docs.isNullOrEmpty()) {
                    loadIssue(journal, firstIssueId)
                } else {
                    expandedIssueId = journal.issues!![0].id
                }
            }

            updateList(journal)
        }
    }

    private fun handleError(shouldDismiss: Boolean) {
        Toast.makeText(context, "讀取失敗，請稍後再試", Toast.LENGTH_LONG).show()

        if (shouldDismiss) {
            dismiss()
        }
    }

    /**
     * Rebuilds every row from the current state and hands the list to populateAdapter; each state
     * change calls it. Rows are the cover, then the section switcher, then either the issue rows
     * or the info rows.
     */
    private fun updateList(journal: Journal?) {
        journal ?: return

        val list = mutableListOf<ListItemModel<out DetailViewHolder>>()

        list.add(JournalCoverListItemModel(journal, isFavorite,
                { coverBitmap, coverContainerHeight ->
                    onCoverLoaded(coverBitmap, coverContainerHeight)
                },
                {
                    // Reads isFavorite at click time, so the button toggles whatever state the
                    // last rebuild showed.
                    if (isFavorite) {
                        removeFromFavorite()
                    } else {
                        addToFavorite()
                    }
                }))
        list.add(JournalSectionListItemModel(selectedSection, ::onSectionSelected))

        if (selectedSection == Section.ISSUES) {
            list.add(JournalSearchListItemModel(::onSearchClick, ::onSearch, ::onCancelSearch))

            // The header callback returns true only when it started a fetch. Tapping the open
            // issue closes it, and tapping another opens it from issueMap or through loadIssue.
            journal.issues?.forEach { issue ->
                list.add(ReferenceTitleListItemModel(issue.name,
                        expandedIssueId == issue.id,
                        expandedIssueId == issue.id && isLoadingIssue) { _, _ ->
                    if (isLoadingIssue) {
                        return@ReferenceTitleListItemModel false
                    }

                    if (expandedIssueId == issue.id) {
                        expandedIssueId = null
                        updateList(journal)
                    } else {
                        expandedIssueId = issue.id

                        if (issueMap.containsKey(issue.id)) {
                            updateList(journal)
                        } else {
                            loadIssue(journal, issue.id)
                            return@ReferenceTitleListItemModel true
                        }
                    }

                    return@ReferenceTitleListItemModel false
                })

                // Documents appear only when the issue is both open and cached; while a fetch is
                // pending only its header is shown.
                if (expandedIssueId == issue.id && issueMap.containsKey(issue.id)) {
                    issueMap[issue.id]!!.docs!!.forEach { issueDoc ->
                        list.add(JournalReferenceLinkListItemModel(issueDoc) {
                            issueDoc.showDetail(this)
                        })

                    }
                }
            }

        } else {
            // Optional fields get a row only when present. Some are checked for blank and others
            // only for null, so an empty ISSN or cycle name still adds a row.
            list.add(JournalTitleListItemModel("期刊資訊"))

            if (!journal.publicationNameEnglish.isNullOrBlank()) {
                list.add(JournalInfoListItemModel("並列刊名", journal.publicationNameEnglish!!))
            }

            if (journal.issn != null) {
                list.add(JournalInfoListItemModel("ISSN", journal.issn!!))
            }

            if (journal.publishCycleName != null) {
                list.add(JournalInfoListItemModel("出刊頻率", journal.publishCycleName!!))
            }

            if (!journal.ePublicationStatus.isNullOrBlank()) {
                list.add(JournalInfoListItemModel("出版狀態", journal.ePublicationStatus!!))
            }

            if (journal.languageName != null) {
                list.add(JournalInfoListItemModel("語言", journal.languageName!!, false))
            }

            if (journal.embodyTargetNameList != null) {
                // The heading is added only if some name is non-empty, but then every name is
                // listed, empty ones included.
                if (journal.embodyTargetNameList!!.any { it.isNotEmpty() }) {
                    list.add(JournalTitleListItemModel("指標"))

                    journal.embodyTargetNameList!!.forEachIndexed { index, s ->
                        val isDividerVisible = index < journal.embodyTargetNameList!!.size - 1

                        list.add(JournalInfoListItemModel(s, "", isDividerVisible))
                    }
                }
            }

            list.add(JournalTitleListItemModel("出版單位"))

            // The publisher row is always added, with empty text when the name is missing.
            list.add(JournalInfoListItemModel(journal.publisherName ?: "", ""))

            if (!journal.pubLoc.isNullOrBlank()) {
                list.add(JournalInfoListItemModel(journal.pubLoc!!, ""))
            }
        }

        populateAdapter(list)
    }

    /**
     * Rebuilds only on an actual change, so tapping the current section does nothing.
     */
    private fun onSectionSelected(section: Section) {
        if (selectedSection != section) {
            selectedSection = section
            updateList(journal)
        }
    }

    /**
     * Marks the issue open and loading before the request, so the rebuilt header shows progress.
     * The reply is stored under expandedIssueId as read when the reply arrives, not under issueId.
     * On error the issue is collapsed and a toast is shown without dismissing the dialog.
     */
    private fun loadIssue(journal: Journal, issueId: String) {
        expandedIssueId = issueId
        isLoadingIssue = true

        detailViewModel.getIssue(expandedIssueId!!, true).observe(this, { resource ->
            if (resource.status == Status.SUCCESS) {
                isLoadingIssue = false

                issueMap[expandedIssueId!!] =
                    (resource.data.let { it!! } as IssueResult).run { contents }

                updateList(journal)
            } else if (resource.status == Status.ERROR) {
                expandedIssueId = null
                isLoadingIssue = false

                updateList(journal)

                handleError(false)
            }
        })
    }

    /**
     * Does nothing without an adapter. It replaces all rows with the one search row itself, diffed
     * with contents never equal so that every kept row is rebound. The same pattern of turning
     * shouldNotifyDataSetChanged off, replacing resultList, dispatching the diff and turning it
     * back on recurs in onSearch and cancelSearch.
     */
    private fun onSearchClick(journalSearchListItemModel: JournalSearchListItemModel) {
        adapter?.let {
            journalSearchListItemModel.enterSearchMode()

            originalList = it.resultList // save original list

            detailViewModel.cancelIssueResult()

            // insert filter keyword model
            val newList = listOf(journalSearchListItemModel)
            val diff = DiffUtil.calculateDiff(ListDiffUtil(it.resultList, newList,
                    areContentsTheSame = false))
            it.shouldNotifyDataSetChanged = false
            it.resultList = (newList)
            diff.dispatchUpdatesTo(it)
            it.shouldNotifyDataSetChanged = true

            getCoverBackgroundView()?.gone()

            showSearch = true
        }
    }

    /**
     * Does nothing if the journal or its issues are null. Matching is a case-insensitive substring
     * test on document names across all issues, using documents from issueMap when cached and
     * otherwise those the issue arrived with. Results follow issue order, then document order.
     * Keyword "ai" matches "AI ethics" and "Bait"; an empty keyword leaves only the search row.
     */
    private fun onSearch(keyword: String) {
        journal?.issues?.let {
            val newList = mutableListOf<ListItemModel<out DetailViewHolder>>()

            // preserve the filter keyword model added by [onSearchClick]
            newList.add(adapter!!.resultList.first())

            if (keyword.isNotEmpty()) {
                it.forEach { issue ->
                    (issueMap[issue.id] ?: issue).docs?.forEach { doc ->
                        if (doc.name.contains(keyword, ignoreCase = true)) {
                            newList.add(JournalSearchResultListItemModel(doc.name, issue.name, keyword,
                            doc.docId) {
                                doc.showDetail(this)
                            })
                        }
                    }
                }
            }

            detailViewModel.cancelIssueResult()

            val diff = DiffUtil.calculateDiff(ListDiffUtil(adapter!!.resultList, newList,
                    areContentsTheSame = true))
            adapter!!.shouldNotifyDataSetChanged = false
            adapter!!.resultList = (newList)
            diff.dispatchUpdatesTo(adapter!!)
            adapter!!.shouldNotifyDataSetChanged = true
        }
    }

    private fun onCancelSearch() {
        cancelSearch()
    }

    private fun handleNavigationBack() {
        if (showSearch) {
            cancelSearch()
        } else {
            dialog?.dismiss()
        }
    }

    /**
     * With a saved list it leaves search mode on the search row and diffs back to the snapshot;
     * otherwise it reloads everything through loadData. Either way the cover background reappears
     * 512 ms later.
     */
    private fun cancelSearch() {
        showSearch = false

        if (originalList != null) {
            adapter?.let {
                (it.resultList.first() as JournalSearchListItemModel).exitSearchMode()

                val diff = DiffUtil.calculateDiff(ListDiffUtil(it.resultList, originalList!!,
                        areContentsTheSame = false))
                it.shouldNotifyDataSetChanged = false
                it.resultList = (originalList!!)
                diff.dispatchUpdatesTo(it)
                it.shouldNotifyDataSetChanged = true
            }
        } else {
            loadData()
        }

        view?.postDelayed({
            getCoverBackgroundView()?.visible()
        }, 512)
    }

    /**
     * Routes the system back press through handleNavigationBack, so back leaves search before it
     * closes the sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object: BottomSheetDialog(activity!!, theme) {
            override fun onBackPressed() {
                handleNavigationBack()
            }
        }
    }

    /**
     * Skipped when the view is gone. The blurred copy fills a background whose height is the cover
     * container plus the toolbar, so the blur sits behind both: a 600 px container and a 56 px
     * toolbar give 656 px. The background's layout params must be RelativeLayout.LayoutParams, and
     * the Blur instance is released after one use.
     */
    private fun onCoverLoaded(bitmap: Bitmap, coverContainerHeight: Int) {
        val blurConfig = BlurConfig.DEFAULT_CONFIG
        val bgCover = getCoverBackgroundView()

        if (bgCover != null) {
            val blur = Blur(requireContext(), blurConfig)
            val newBitmap = blur.execute(bitmap, false)
            val layoutParams = bgCover.layoutParams as RelativeLayout.LayoutParams
            layoutParams.height = coverContainerHeight + view!!.findViewById<View>(R.id.toolbar).height
            bgCover.layoutParams = layoutParams

            bgCover.setImageBitmap(newBitmap)

            blur.destroy()
        }
    }

    override fun addToFavorite() {
        // The follow state and list are updated at once, without waiting for the server reply,
        // and the toast tells the reply. A failed request leaves the local state as set, so it can
        // differ from the server. Only on success is MainActivity told that followed journals
        // changed.
        detailViewModel.addFavorite(publicationId, FavoriteSource.JOURNAL)
                .subscribe(object : DisposableSingleObserver<StandardResult>() {
                    override fun onSuccess(t: StandardResult) {
                        (activity as? MainActivity)?.journalUpdateLiveData?.updated()
                        context?.let { Toast.makeText(it, "關注成功", Toast.LENGTH_SHORT).show() }
                    }

                    override fun onError(e: Throwable) {
                        context?.let { Toast.makeText(it, "關注失敗，請稍候重試", Toast.LENGTH_LONG).show() }
                    }

                })

        setFavorite(true)

        updateList(journal)
    }

    override fun removeFromFavorite() {
        // Mirrors addToFavorite. The change is shown immediately, and the toast tells the reply.
        detailViewModel.deleteFavorite(publicationId, FavoriteSource.JOURNAL)
                .subscribe(object: DisposableSingleObserver<StandardResult>() {
                    override fun onSuccess(t: StandardResult) {
                        (activity as? MainActivity)?.journalUpdateLiveData?.updated()
                        context?.let { Toast.makeText(it, "取消成功", Toast.LENGTH_SHORT).show() }
                    }

                    override fun onError(e: Throwable) {
                        context?.let { Toast.makeText(it, "取消失敗，請稍候重試", Toast.LENGTH_LONG).show() }
                    }

                })

        setFavorite(false)

        updateList(journal)
    }

    /**
     * Rows pair up when their type matches, so the diff works by row type rather than identity.
     * With the flag false every paired row is rebound; with it true only insertions and removals
     * are dispatched for rows other than search results.
     */
    class ListDiffUtil(private val oldList: List<ListItemModel<out DetailViewHolder>>,
                       private val newList: List<ListItemModel<out DetailViewHolder>>,
                       private val areContentsTheSame: Boolean) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].type == newList[newItemPosition].type
        }

        // search results are always rebound
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return if (oldList[oldItemPosition] is JournalSearchResultListItemModel) false else areContentsTheSame
        }
    }
}
