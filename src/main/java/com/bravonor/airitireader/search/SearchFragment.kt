/*
 * Runs the search screen: a keyword box in the action bar, a three-tab category bar (ebooks,
 * articles, journals), a keyword-history list and a paged result grid. Keywords that are typed,
 * tapped in the history or picked in the FAB dialog go to the view model's trigger method for the
 * selected tab. The fragment observes the keyword, ebook, article and journal LiveData and turns
 * each Resource into adapter rows, a loading bar, error or no-permission rows, or a toast. On an
 * initial search, unfiltered results that match the user's favorites or borrowed items are listed
 * under their own header above the filtered results. Paging runs through the scroll listener and
 * the shared isAtBottom flag, and onResume/onPause attach and detach the listeners that onCreate
 * and onViewCreated prepare.
 */
package com.bravonor.airitireader.search

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.ContextViewModel
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.ABCHistory
import com.bravonor.airitireader.api.model.SearchPublicationResult
import com.bravonor.airitireader.api.model.SearchArticleResult
import com.bravonor.airitireader.api.model.SearchedKeyword
import com.bravonor.airitireader.bookcase.BorrowedSectionView
import com.bravonor.airitireader.detail.showArticleDetail
import com.bravonor.airitireader.detail.showDetail
import com.bravonor.airitireader.detail.showJournalDetail
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel
import com.bravonor.airitireader.model.CombinedSearchArticle
import com.bravonor.airitireader.model.CombinedSearchEbook
import com.bravonor.airitireader.model.CombinedSearchJournal
import com.bravonor.airitireader.search.common.SearchResultAdapter
import com.bravonor.airitireader.search.common.SearchViewHolder
import com.bravonor.airitireader.search.fab.FabDialogFragment
import com.bravonor.airitireader.search.filter.ArticleFilterAttributes
import com.bravonor.airitireader.search.filter.EBookFilterAttributes
import com.bravonor.airitireader.search.filter.FilterAttributes
import com.bravonor.airitireader.search.filter.FilterDialogFragment
import com.bravonor.airitireader.search.filter.JournalFilterAttributes
import com.bravonor.airitireader.search.searchfavorite.DoBorrowedBooks
import com.bravonor.airitireader.search.searchfavorite.DoFavoriteArticle
import com.bravonor.airitireader.search.searchfavorite.DoFavoriteBooks
import com.bravonor.airitireader.search.searchfavorite.DoFavoriteJournal
import com.bravonor.airitireader.search.searchfavorite.DoFavoriteListArticle
import com.bravonor.airitireader.search.searchfavorite.SearchArticleItem
import com.bravonor.airitireader.search.searchfavorite.SearchBookItem
import com.bravonor.airitireader.search.searchfavorite.SearchBorrowedBookItem
import com.bravonor.airitireader.search.searchfavorite.SearchJournalItem
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.getSettingAsString
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.view.BravonorSearchToolBarView
import com.bravonor.airitireader.view.SearchCategoryView
import com.bravonor.airitireader.vm.SearchViewModel
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Serves as the listener for the toolbar, the category tabs, the filter dialog and the FAB dialog.
 * Each callback clears cached rows and resets state before asking the view model for new data, and
 * the observers installed in onViewCreated render whatever comes back.
 */
class SearchFragment : Fragment(), BravonorSearchToolBarView.Listener,
    SearchCategoryView.Listener,
    FilterDialogFragment.Listener,
    FabDialogFragment.Listener {

    /**
     * Scoped to the activity rather than the fragment, so the search state outlives this
     * fragment's view. It is only assigned when onCreate finds an attached activity, yet later
     * callbacks use it without a check.
     */
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Built in code in onCreate rather than inflated from the layout. onResume installs it into
     * the support action bar.
     */
    private lateinit var bravonorCustomToolBarView: BravonorSearchToolBarView
    private lateinit var searchTab: SearchCategoryView
    /**
     * Added only in the single-column layout. setCustomRow removes it before adding it, so the
     * divider is never attached twice.
     */
    private lateinit var divider: DividerItemDecoration
    /**
     * Holds the filter dialog most recently opened by onFilterButtonClicked, so that onPause can
     * dismiss it.
     */
    private var dialog: DialogFragment? = null
    private var fabDialog: FabDialogFragment? = null
    /**
     * The current keyword. It is restored from the saved bundle, replaced by typed text or a
     * tapped history keyword, and extended by FAB picks. Tab switches reuse it to rerun the
     * search, and the FAB dialog receives it.
     */
    private var savedSearchWord: String? = null
    /**
     * Copied from the view model after each filter change and passed only to ebook searches.
     */
    private var isBuy: String? = null
    /**
     * The filter list's visibility, captured in onPause so that onSaveInstanceState can store it
     * without reading the view.
     */
    private var fitlerVisibility: Int = 0
    private var relatedFabButton: FloatingActionButton? = null
    /**
     * Set when an error or no-permission view forces the single-column layout. The next SUCCESS of
     * a tab restores that tab's layout and clears the flag.
     */
    private var isShowingErrorView: Boolean = false
    /**
     * Created in onCreateView. The article observer stores the chosen article search range in it
     * under "ArticleRange".
     */
    private lateinit var sp: SPreferences

    /**
     * Restores the keyword before the toolbar is built, so the toolbar starts with the text it had
     * before recreation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            savedSearchWord = it.getString(TOOLBAR_SEARCH_KEY)
        }

        // The toolbar and view model are created only when an activity is attached, although the
        // lateinit fields are read unconditionally later.
        activity?.let { activity: FragmentActivity ->
            bravonorCustomToolBarView = BravonorSearchToolBarView(activity)
            bravonorCustomToolBarView.setSearchWord(savedSearchWord, true)
            searchViewModel = ViewModelProviders.of(activity).get(SearchViewModel::class.java)
        }

        ContextViewModel().reset(BorrowedSectionView().javaClass)
    }

    /**
     * Inflates the layout and caches the views that later methods reuse. The result list gets no
     * layout manager here; setCustomRow installs one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        sp = SPreferences(context)

        val rootView: View = inflater.inflate(R.layout.fragment_search, container, false)
        searchTab = rootView.findViewById(R.id.search_category_view)

        // A single vertical divider is built per view and shared by the filter list and the
        // single-column result layout.
        divider = DividerItemDecoration(rootView.context, DividerItemDecoration.VERTICAL)

        relatedFabButton = rootView.findViewById(R.id.related_fab_button)

        return rootView
    }


    /**
     * Restores the filter-list visibility, starts the favorite and borrowed loaders, and binds
     * both adapters. It then registers four observers tied to viewLifecycleOwner, so they are
     * dropped together with the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            System.out.println("savedInstanceState != null")
            // Restores the visibility int saved under FILTER_VISIBILTY_KEY. If the keyword list
            // was open, the edit text gets focus again so both stay in step.
            view.findViewById<RecyclerView>(R.id.search_filter_list).visibility = savedInstanceState.getInt(
                FILTER_VISIBILTY_KEY)
            if (view.findViewById<RecyclerView>(R.id.search_filter_list).visibility == View.VISIBLE) {
                bravonorCustomToolBarView.giveFocusToEditText()
            }
        }

        // Each loader starts its DoLogin task here, and the observers below read the loader's
        // getter when results arrive. Matching therefore uses whatever each loader holds at that
        // moment.
        var doFavoriteBooks = DoFavoriteBooks(activity as Activity)
        doFavoriteBooks.DoLogin().execute()

        var doBorrowedBooks = DoBorrowedBooks(activity as Activity)
        doBorrowedBooks.DoLogin().execute()

        var doFavoriteListArticle = DoFavoriteListArticle(activity as Activity)
        doFavoriteListArticle.DoLogin().execute()

        var doFavoriteArticle = DoFavoriteArticle(activity as Activity)
        doFavoriteArticle.DoLogin().execute()

        var doFavoriteJournal = DoFavoriteJournal(activity as Activity)
        doFavoriteJournal.DoLogin().execute()


        context?.run {
            val generalErrorMessage = getString(R.string.error_message_search)

            // Two adapters are used: filterAdapter shows keyword history in a vertical list, and
            // searchResultAdapter shows search rows in the result grid.
            filterAdapter = GenericAdapter(this)
            view.findViewById<RecyclerView>(R.id.search_filter_list).adapter = filterAdapter
            view.findViewById<RecyclerView>(R.id.search_filter_list).layoutManager = LinearLayoutManager(this)

            view.findViewById<RecyclerView>(R.id.search_filter_list).addItemDecoration(divider)

            searchResultAdapter = SearchResultAdapter(this)
            view.findViewById<RecyclerView>(R.id.search_result_list).adapter = searchResultAdapter


            // Handles recent-search and related-keyword data. A null response falls back to the
            // general search error toast.
            searchViewModel.subscribeSearchKeyword().observe(viewLifecycleOwner) { response: Pair<SearchViewModel.SearchKeywordType, Resource<SearchedKeyword?>>? ->

                if (response == null) {
                    displayErrorMessage(generalErrorMessage)
                    return@observe
                }

                // The response type selects both the failure message and the header string for the
                // keyword list.
                val defaultErrorMessage = when (response.first) {
                    SearchViewModel.SearchKeywordType.Recent -> {
                        getString(R.string.recent_search_history_fail)
                    }
                    SearchViewModel.SearchKeywordType.Related -> {
                        getString(R.string.related_keyword_search_fail)
                    }
                }

                val headerRawResId = when (response.first) {
                    SearchViewModel.SearchKeywordType.Recent -> {
                        R.string.recent_search_header
                    }
                    SearchViewModel.SearchKeywordType.Related -> {
                        R.string.related_search_header
                    }
                }

                val asd = response.second.status

                // SUCCESS hides the spinner and fills the keyword list. ERROR only toasts, LOADING
                // shows the spinner, and NO_PERMISSION is ignored.
                when (asd) {
                    Status.SUCCESS -> {
                        displaySearchLoading(false)
                        displaySearchKeywordHistory(response.second.data, headerRawResId, defaultErrorMessage)
                    }
                    Status.ERROR -> {
                        displayErrorMessage(defaultErrorMessage)
                    }
                    Status.LOADING -> {
                        displaySearchLoading(true)
                    }
                    Status.NO_PERMISSION -> {}
                }
            }



            // Updates the tab's left and right filter labels before the null check, so the labels
            // refresh even when the Resource is null.
            searchViewModel.subscribeEbookResult().observe(viewLifecycleOwner) { ebookSearch: Resource<CombinedSearchEbook?>? ->
                searchTab.setEbookFrontValues(searchViewModel.getEbookLeftRightFilter())

                if (ebookSearch == null) {
                    return@observe
                }

                when (ebookSearch.status) {
                    Status.SUCCESS -> {
                        System.out.println("SUCCESS!")

                        // Restores the multi-column ebook grid after an error view had switched to
                        // a single column.
                        if (isShowingErrorView) {
                            setCustomRow(true)
                            isShowingErrorView = false
                        }

                        // The FAB is shown only when the account's connect-DB status equals the
                        // literal "abcin".
                        if (UserAccount.getInstance().getConnectDBStatus() == "abcin") relatedFabButton?.show()

                        ebookSearch.data?.run {
                            // An empty response becomes the empty-result view only when nothing is
                            // on screen yet. If rows already exist, for example after a later
                            // page, the code falls through and appends nothing.
                            if (this.isCompletelyEmpty() && searchResultAdapter?.resultList?.isEmpty() == true) {
                                displayErrorView(null, generalErrorMessage)
                                return@observe
                            }

                            // Removes error rows before real rows are appended, then hides the
                            // spinner.
                            clearIfErrorViewExist()
                            displaySearchLoading(false)

                            val displayItem = mutableListOf<ListItemModel<SearchViewHolder>>()

                            // On an initial search, the first section lists unfiltered ebooks that
                            // match favorites or borrowed books. The filtered results follow under
                            // the result header.
                            if (this.isInitialSearch) {
                                var isMatch = false
                                if (nonFilteredSearchEBook != null && nonFilteredSearchEBook?.contents != null){

                                    // Collects the docID strings of the favorite books. The cast
                                    // to ArrayList throws if the loader returns another list type.
                                    var favoriteBooks = doFavoriteBooks.getFavoriteBooks() as ArrayList<SearchBookItem>
                                    var scrollList = mutableListOf<String>()
                                    for (i in 0..(favoriteBooks.size-1))
                                        scrollList.add(favoriteBooks[i].docID)

                                    var borrowedlist = doBorrowedBooks.getBorrowedBooks() as ArrayList<SearchBorrowedBookItem>
                                    var scrollList2 = mutableListOf<String>()
                                    for (i in 0..(borrowedlist.size-1))
                                        scrollList2.add(borrowedlist[i].docID)

                                    var result2 = mutableListOf<ABCHistory>()

                                    // Favorites pass: an unfiltered ebook is kept when a favorite
                                    // docID string contains the ebook's docId as text. For
                                    // example, docId 123 matches the favorite ID "123".
                                    for (i in 0..(scrollList.size-1)) {
                                        for (j in 0..(nonFilteredSearchEBook?.contents!!.size-1)) {
                                            if (scrollList[i].contains(""+ nonFilteredSearchEBook?.contents!!.get(j).docId)!!) {
                                                result2.add(nonFilteredSearchEBook?.contents!!.get(j))
                                            }
                                        }
                                    }
                                    // Borrowed pass: for each unfiltered ebook, each borrowed ID
                                    // containing its docId adds it, unless its docId is itself a
                                    // favorite ID or already appears in the string form of
                                    // result2. Favorites therefore come first, then borrowed
                                    // items.
                                    for (j in 0..(nonFilteredSearchEBook?.contents!!.size-1)) {
                                        println("borrowedlist.count():"+scrollList2.size)
                                        var result20 = "" + nonFilteredSearchEBook?.contents!!.get(j).docId//分書單和借閱list比對
                                        for (p in 0..(scrollList2.size-1)) {
                                            println("result20:"+result20)
                                            println("sortList2:"+scrollList2)
                                            if (scrollList2[p].contains(result20) && !scrollList.contains(result20) && !result2.toString().contains(result20)!!){
                                                result2.add(nonFilteredSearchEBook?.contents!!.get(j))
                                            }
                                        }
                                    }

                                    // The header appears only when something matched. The
                                    // non-filter row model is added even when result2 is empty.
                                    if (result2.size!=0 && searchResultAdapter !=null) {
                                        displayItem.add(SearchHeaderListItemModel("我的書櫃", false))
                                    }
                                    displayItem.add(SearchResultEbookNonFilterListItemModel(result2) { ebook: ABCHistory ->
                                        showItem(ebook.docId?.toString())
                                    })
                                    // isMatch becomes true whenever unfiltered contents exist,
                                    // whether or not anything matched. setCustomRow then makes the
                                    // first three positions span the full width.
                                    isMatch = true
                                }

                                var content = filteredSearchEBook?.contents

                                if (content != null){
                                    println("content:$content")
                                    var result = content

                                    // The result header is added only when the filtered list has
                                    // at least one ebook.
                                    if (result.size != 0 && searchResultAdapter !=null) {
                                        displayItem.add(SearchHeaderListItemModel(getString(R.string.search_result_header), false))
                                    }
                                    for (eBookData in result) {
                                        displayItem.add(SearchResultEbookListItemModel(eBookData) { ebook: ABCHistory ->
                                            showItem(ebook.docId?.toString())
                                        })
                                    }
                                }

                                setCustomRow(true, isMatch)

                            } else {

                                // Later pages append only filtered ebooks, with no headers, after
                                // the rows already shown.
                                filteredSearchEBook?.contents?.forEach { ebook ->
                                    displayItem.add(SearchResultEbookListItemModel(ebook) { selectedEbook: ABCHistory ->
                                        showItem(selectedEbook.docId?.toString())
                                    })
                                }
                            }

                            // originalSize is the index where the new rows begin. For example,
                            // with 12 rows shown and 10 appended, the range is 12 to 21.
                            searchResultAdapter?.run {
                                val originalSize = this.resultList.size
                                this.appendResultList(displayItem)
                                this.notifyItemRangeChanged(originalSize, displayItem.size)
                            }

                            // isAtBottom becomes true only when both page and contents are present
                            // and hasMorePage reports nothing further. The scroll listener then
                            // stops requesting pages.
                            val page = ebookSearch.data?.filteredSearchEBook?.page
                            val filteredContents = ebookSearch.data?.filteredSearchEBook?.contents
                            isAtBottom = page != null && filteredContents != null && !page.hasMorePage(filteredContents)

                        }
                    }
                    // The spinner is shown only while the grid is empty. During paging the
                    // existing rows stay and no spinner appears.
                    Status.LOADING -> {
                        searchResultAdapter?.run {
                            if (this.resultList.isEmpty()) {
                                displaySearchLoading(true)
                            }
                        }
                    }
                    // On the ebook tab, an error shows the FAB without checking the connect-DB
                    // status, then shows the error view or a toast.
                    Status.ERROR -> {
                        relatedFabButton?.show()
                        displayErrorView(ebookSearch.message, generalErrorMessage)
                    }
                    Status.NO_PERMISSION -> {}
                }

            }


            // Handles article results. It first refreshes the tab labels and stores the chosen
            // article search field in preferences.
            searchViewModel.subscribeArticles().observe(viewLifecycleOwner) { articlesSearch: Resource<CombinedSearchArticle?>? ->
                searchTab.setArticleFrontValues(searchViewModel.getArticleLeftRightFilter())

                var setset = searchViewModel.getArticleLeftRightFilter().first
                // Only "TitleOrAuthor", "Summary" and "Keyword" are stored. Any other value, or
                // null, leaves the previous "ArticleRange" entry untouched.
                if( setset  != null) {
                    println("setset:"+setset)
                    when(setset){
                        "TitleOrAuthor"  -> {

                            // The key is cleared before each write, so only the latest range
                            // remains.
                            sp.clearAll("ArticleRange")
                            sp.setValueString("ArticleRange", "TitleOrAuthor")

                        }
                        "Summary"  -> {
                            sp.clearAll("ArticleRange")
                            sp.setValueString("ArticleRange", "Summary")
                        }
                        "Keyword"  -> {
                            sp.clearAll("ArticleRange")
                            sp.setValueString("ArticleRange", "Keyword")

                        }

                    }

                }

                if (articlesSearch == null) {
                    return@observe
                }

                when (articlesSearch.status) {
                    Status.SUCCESS -> {
                        // Restores the single-column article layout after an error view.
                        if (isShowingErrorView) {
                            setCustomRow(false)
                            isShowingErrorView = false
                        }

                        if (UserAccount.getInstance().getConnectDBStatus() == "abcin") relatedFabButton?.show()

                        articlesSearch.data?.run {
                            if (this.isCompletelyEmpty() && searchResultAdapter?.resultList?.isEmpty() == true) {
                                displayErrorView(null, generalErrorMessage)
                                return@observe
                            }

                            clearIfErrorViewExist()
                            displaySearchLoading(false)

                            val displayItem = mutableListOf<ListItemModel<SearchViewHolder>>()

                            // On an initial article search, the favorite-list titles and the
                            // favorite-article titles are merged, and unfiltered articles whose
                            // title matches are listed above the filtered ones.
                            if (this.isInitialSearch) {

                                if (nonFilteredSearchArticle !=null && nonFilteredSearchArticle?.contents !=null && nonFilteredSearchArticle?.contents?.docs!=null) {
                                    var favoriteArticle = doFavoriteArticle.getFavoriteArticle() as ArrayList<SearchArticleItem>

                                    var favoriteListArticle = doFavoriteListArticle.getFavoriteArticle() as ArrayList<SearchArticleItem>

                                    var sortList = mutableListOf<String>()
                                    for (j in 0..(favoriteListArticle.size-1))
                                        sortList.add(favoriteListArticle[j].title)

                                    // Favorite-article titles are added only if the list titles do
                                    // not already hold them, so sortList has no repeats from the
                                    // second source.
                                    for (j in 0..(favoriteArticle.size-1)) {
                                        if(!sortList.contains(favoriteArticle[j].title))
                                            sortList.add(favoriteArticle[j].title)
                                    }

                                    var result2 = mutableListOf<SearchArticleResult>()
                                    // Titles are stripped of HTML before comparing, and must then
                                    // equal a favorite title exactly. For example, "<b>AI</b>
                                    // study" matches the favorite "AI study".
                                    for (i in 0..(nonFilteredSearchArticle?.contents?.docs!!.size-1)) {
                                        if (sortList.contains(stripHtml(""+nonFilteredSearchArticle?.contents?.docs!!.get(i).title))!!)
                                            result2.add(nonFilteredSearchArticle?.contents?.docs!!.get(i))
                                    }

                                    if (result2.size!=0 && searchResultAdapter !=null) {
                                        displayItem.add(SearchHeaderListItemModel("我的書櫃", false))
                                    }
                                    println("sortList:"+sortList)
                                    println("result2:"+result2.size)
                                    // The non-filter row is added even when result2 is empty. No
                                    // setCustomRow call is made here, so the single-column layout
                                    // chosen by onTabSelected stays in place.
                                    displayItem.add(SearchResultNonFilterArticleListItemModel(result2) { docId: String ->
                                        showArticleDetail(docId)
                                    })
                                }

                                // Unlike the ebook tab, the result header is always added on an
                                // initial article search, even when the filtered docs are empty.
                                if (searchResultAdapter !=null) {
                                    displayItem.add(SearchHeaderListItemModel(getString(R.string.search_result_header), false))
                                }

                                if (filteredSearchArticle !=null && filteredSearchArticle?.contents !=null && filteredSearchArticle?.contents?.docs !=null) {
                                    filteredSearchArticle?.contents?.docs?.forEach { article ->
                                        displayItem.add(SearchResultArticleListItemModel(article) { docId: String ->
                                            showArticleDetail(docId)
                                        })
                                    }
                                }
                            } else {
                                // Later pages append only the filtered docs, without headers.
                                if (filteredSearchArticle !=null && filteredSearchArticle?.contents !=null && filteredSearchArticle?.contents?.docs !=null) {
                                    filteredSearchArticle?.contents?.docs?.forEach { article ->
                                        displayItem.add(SearchResultArticleListItemModel(article) { docId: String ->
                                            showArticleDetail(docId)
                                        })
                                    }
                                }
                            }

                            searchResultAdapter?.run {
                                val originalSize = this.resultList.size
                                this.appendResultList(displayItem)
                                this.notifyItemRangeChanged(originalSize, displayItem.size)
                            }

                            // A missing page or missing docs leaves isAtBottom false, so scrolling
                            // may still request another page.
                            val page = articlesSearch.data?.filteredSearchArticle?.page
                            val docs = articlesSearch.data?.filteredSearchArticle?.contents?.docs
                            isAtBottom = page != null && docs != null && !page.hasMorePage(docs)

                        }

                    }
                    Status.LOADING -> {
                        searchResultAdapter?.run {
                            if (this.resultList.isEmpty()) {
                                displaySearchLoading(true)
                            }
                        }
                    }
                    // NO_PERMISSION replaces every row with the header and a register row.
                    Status.NO_PERMISSION -> {
                        if (UserAccount.getInstance().getConnectDBStatus() == "abcin") relatedFabButton?.show()
                        displayNoPermissionView(articlesSearch.message, generalErrorMessage)
                    }
                    Status.ERROR -> {
                        if (UserAccount.getInstance().getConnectDBStatus() == "abcin") relatedFabButton?.show()
                        displayErrorView(articlesSearch.message, generalErrorMessage)
                    }
                }
            }

            // Handles journal results in the same way as ebooks: three-row full-width headers on
            // an initial search, then plain appends for later pages.
            searchViewModel.subscribeJournals().observe(viewLifecycleOwner) { journalsSearch: Resource<CombinedSearchJournal?>? ->
                searchTab.setJournalFrontValues(searchViewModel.getJournalLeftRightFilter())

                if (journalsSearch == null) {
                    return@observe
                }

                when (journalsSearch.status) {
                    Status.SUCCESS -> {
                        if (isShowingErrorView) {
                            setCustomRow(true)
                            isShowingErrorView = false
                        }

                        if (UserAccount.getInstance().getConnectDBStatus() == "abcin") relatedFabButton?.show()

                        journalsSearch.data?.run {
                            if (this.isCompletelyEmpty() && searchResultAdapter?.resultList?.isEmpty() == true) {
                                displayErrorView(null, generalErrorMessage)
                                return@observe
                            }

                            clearIfErrorViewExist()
                            displaySearchLoading(false)

                            val displayItem = mutableListOf<ListItemModel<SearchViewHolder>>()

                            if (this.isInitialSearch) {
                                var isMatch = false

                                // Journal favorites are matched against the unfiltered journal
                                // docs by title.
                                if (nonFilteredSearchJournal !=null && nonFilteredSearchJournal?.contents !=null && nonFilteredSearchJournal?.contents?.docs!=null) {
                                    var favoriteJournal = doFavoriteJournal.getFavoriteJournal() as ArrayList<SearchJournalItem>

                                    var sortList = mutableListOf<String>()
                                    for (j in 0..(favoriteJournal.size-1))
                                        sortList.add(favoriteJournal[j].title)

                                    var result2 = mutableListOf<SearchPublicationResult>()

                                    // A journal matches when a favorite title contains its title
                                    // text, with no HTML stripping. A journal whose title is
                                    // contained in several favorite titles is added once per
                                    // containing favorite.
                                    for (i in 0..(sortList.size-1)) {
                                        for (j in 0..(nonFilteredSearchJournal?.contents?.docs!!.size-1)) {
                                            if (sortList[i].contains("" +nonFilteredSearchJournal?.contents?.docs!!.get(j).title)!!)
                                                result2.add(nonFilteredSearchJournal?.contents?.docs!!.get(j))
                                        }
                                    }
                                    println("Journallist:"+sortList.size)

                                    if (result2.size!=0 && searchResultAdapter !=null) {
                                        displayItem.add(SearchHeaderListItemModel("我的書櫃", false))
                                    }

                                    displayItem.add(SearchResultJournalNonFilterItemModel(result2) { journal: SearchPublicationResult ->
                                        showJournalDetail(journal.key)
                                    })
                                    // As on the ebook tab, isMatch is set whenever unfiltered docs
                                    // exist, which widens the first three grid positions.
                                    isMatch = true
                                }

                                if (searchResultAdapter !=null) {
                                    displayItem.add(SearchHeaderListItemModel(getString(R.string.search_result_header), false))
                                }
                                // The result header above is added on every initial search. The
                                // filtered journals follow it when present.
                                if (filteredSearchJournal !=null && filteredSearchJournal?.contents !=null && filteredSearchJournal?.contents?.docs !=null)
                                    filteredSearchJournal?.contents?.docs?.forEach { journal ->
                                        displayItem.add(SearchResultJournalListItemModel(journal) { selectedJournal: SearchPublicationResult ->
                                            showJournalDetail(selectedJournal.key)
                                        })
                                    }
                                setCustomRow(true, isMatch)

                            } else {

                                if (filteredSearchJournal !=null && filteredSearchJournal?.contents !=null && filteredSearchJournal?.contents?.docs !=null) {
                                    filteredSearchJournal?.contents?.docs?.forEach { journal ->
                                        displayItem.add(SearchResultJournalListItemModel(journal) { selectedJournal: SearchPublicationResult ->
                                            showJournalDetail(selectedJournal.key)
                                        })
                                    }
                                }
                            }

                            // Journal rows are announced as an inserted range rather than a
                            // changed range.
                            searchResultAdapter?.run {
                                val resultList = this.resultList
                                this.appendResultList(displayItem)
                                this.notifyItemRangeInserted(resultList.size, displayItem.size)
                            }

                            // For journals, a missing page counts as the last page, so paging
                            // stops. Otherwise the docs must be present and hasMorePage must be
                            // false.
                            val page = journalsSearch.data?.filteredSearchJournal?.page
                            isAtBottom = if (page != null) {
                                val docs = journalsSearch.data?.filteredSearchJournal?.contents?.docs
                                docs != null && !page.hasMorePage(docs)
                            } else {
                                true
                            }
                        }
                    }
                    Status.NO_PERMISSION -> {
                        if (UserAccount.getInstance().getConnectDBStatus() == "abcin") relatedFabButton?.show()
                        displayNoPermissionView(journalsSearch.message, generalErrorMessage)
                    }
                    Status.LOADING -> {
                        searchResultAdapter?.run {
                            if (this.resultList.isEmpty()) {
                                displaySearchLoading(true)
                            }
                        }
                    }
                    Status.ERROR -> {
                        if (UserAccount.getInstance().getConnectDBStatus() == "abcin") relatedFabButton?.show()
                        displayErrorView(journalsSearch.message, generalErrorMessage)
                    }
                }
            }

        }


        relatedFabButton?.setOnClickListener {
            fabDialog =  FabDialogFragment.showDialog(fragmentManager,
                savedSearchWord,
                this)
        }
    }

    /**
     * Returns the visible text of an HTML fragment. API 24 and above pass the legacy mode flag,
     * and older versions use the single-argument overload. For example, "<em>AI</em> study"
     * becomes "AI study".
     */
    fun stripHtml(html: String): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
        } else {
            Html.fromHtml(html).toString()
        }
    }

    /**
     * Opens the detail screen for a document ID, using the String.showDetail extension with this
     * fragment. A null ID does nothing.
     */
    internal fun showItem(docID: String?) {
        docID?.let {
            it.showDetail(this@SearchFragment)
        }
    }

    /**
     * Loads recent keywords unless a restored keyword exists and the view model already holds
     * results. In that case a recreated screen keeps its results instead of switching to history.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (savedSearchWord.isNullOrEmpty()) {
            searchViewModel.fetchRecentSearch(AccountManager.createAccountId())
        } else {
            if (!searchViewModel.hasSearchedResult()) {
                searchViewModel.fetchRecentSearch(AccountManager.createAccountId())
            }
        }
    }

    /**
     * Installs the toolbar, the keyboard search handler, the initial tab and the scroll listener.
     * The action-bar swap is posted to run on a later pass of the main looper and is skipped if
     * the fragment is by then being removed or is detached.
     */
    override fun onResume() {
        super.onResume()

        context?.let {
            Handler().post {
                if (!isRemoving && !isDetached) {
                    getSupportActionBar().displayCustomEditText(true, bravonorCustomToolBarView)
                }
            }
        }

        bravonorCustomToolBarView.onResume(this)
        // Only the IME search action with non-empty text starts a search. Returning true consumes
        // that action, and any other action returns false so default handling applies.
        bravonorCustomToolBarView.setEditTextViewEditorListener(TextView.OnEditorActionListener { textInSearchEditText, actionId, _ ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    textInSearchEditText.text?.let { userTypedKeyword ->
                        if (userTypedKeyword.isNotEmpty()) {
                            // Setting isAtBottom first blocks scroll paging until the new first
                            // page reports whether more pages exist. Keyword updates, cached rows,
                            // the keyword list and the keyboard are cleared before the search is
                            // triggered.
                            isAtBottom = true
                            searchViewModel.removeSearchKeywordListener()
                            bravonorCustomToolBarView.clearFocusOnEditText()
                            searchResultAdapter?.clearCache()
                            displayFilterList(false)
                            closeKeyboard()
                            displaySearchResult(userTypedKeyword.toString())
                        }
                    }
                    return@OnEditorActionListener true
                }
                else -> return@OnEditorActionListener false
            }
        })
        // The tab listener is assigned only after the initial tab is applied. onPause clears it
        // again.
        selectInitialTab()
        searchTab.tabSelectionListener = this
        attachScrollListener()
    }

    /**
     * Maps the "pref_default_index" setting to a tab: "A" gives MIDDLE, "P" gives RIGHT, and
     * anything else, including a missing value, gives LEFT.
     */
    private fun selectInitialTab() {
        context?.let { context ->
            val defaultInitialIndex = context.getSettingAsString("pref_default_index")
            val tabPosition = when (defaultInitialIndex) {
                "A" -> {
                    SearchCategoryView.TabPosition.MIDDLE
                }
                "P" -> {
                    SearchCategoryView.TabPosition.RIGHT
                }
                else -> {
                    SearchCategoryView.TabPosition.LEFT
                }
            }

            searchTab.tabPosition = tabPosition
        }
    }

    /**
     * Captures the filter-list visibility while the view still exists, then detaches the tab and
     * scroll listeners and dismisses any open filter or FAB dialog before super.onPause.
     */
    override fun onPause() {
        searchTab.tabSelectionListener = null
        fitlerVisibility = requireView().findViewById<RecyclerView>(R.id.search_filter_list).visibility
        detachScrollListener()
        dialog?.dismiss()
        fabDialog?.dismiss()

        super.onPause()
    }

    /**
     * Drops the adapters and dialog references, which are rebuilt in onViewCreated, and lets the
     * view model clean up. The observers go away with viewLifecycleOwner.
     */
    override fun onDestroyView() {
        dialog = null
        searchViewModel.cleanup()
        searchResultAdapter = null
        filterAdapter = null
        fabDialog = null
        super.onDestroyView()
    }


    /**
     * Stores the toolbar's current text rather than savedSearchWord, together with the visibility
     * captured in onPause. onCreate and onViewCreated read both back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(TOOLBAR_SEARCH_KEY, bravonorCustomToolBarView.getSearchWord())
        outState.putInt(FILTER_VISIBILTY_KEY, fitlerVisibility)
        super.onSaveInstanceState(outState)
        System.out.println("onSaveInstanceState123")

    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        System.out.println("onSaveInstanceState321")

    }

    /**
     * Builds filter attributes for the selected tab. The dialog opens only if a fragment manager
     * is available.
     */
    override fun onFilterButtonClicked() {
        val filterAttributes = searchViewModel.generateFilterAttributes(searchTab.tabPosition)
        fragmentManager?.let {
            dialog = FilterDialogFragment.showFilterDialog(it, this, filterAttributes)
        }
    }

    /**
     * A null attribute set is ignored. Otherwise cached rows are cleared before the view model
     * applies the filter. The when has no else branch, so FilterAttributes must be a sealed type
     * with these three subclasses.
     */
    override fun onFilterAttributeChange(filterAttributes: FilterAttributes?) {
        if (filterAttributes == null) return

        searchResultAdapter?.clearCache()
        searchViewModel.updateWithFilterAttributes(filterAttributes)

        val isFilterVisible = when(filterAttributes) {
            is EBookFilterAttributes -> searchViewModel.isEbookSearchParamModified()
            is ArticleFilterAttributes -> searchViewModel.isArticleSearchParamModified()
            is JournalFilterAttributes -> searchViewModel.isJournalSearchParamModified()
        }

        // isBuy is refreshed after every filter change and used by the next ebook search.
        isBuy = searchViewModel.getIsBuy()

        // The filter icon shows whether the current tab's search parameters were modified.
        searchTab.setFilterImage(isFilterVisible)
    }

    /**
     * Reruns the current tab's search through onTabSelected, which also clears rows and the filter
     * icon. It then reloads the tab labels and filter icon from the view model.
     */
    override fun onResetFilter() {
        onTabSelected(searchTab.tabPosition)
        when(searchTab.tabPosition) {
            SearchCategoryView.TabPosition.LEFT -> {
                searchTab.setEbookFrontValues(searchViewModel.getEbookLeftRightFilter())
                searchTab.setFilterImage(searchViewModel.isEbookSearchParamModified())
            }
            SearchCategoryView.TabPosition.MIDDLE -> {
                System.out.println("setset:1")
                var setset = searchViewModel.getArticleLeftRightFilter().first
                if( setset  != null) {
                    println("setset:"+setset)
                }
                searchTab.setArticleFrontValues(searchViewModel.getArticleLeftRightFilter())

                searchTab.setFilterImage(searchViewModel.isArticleSearchParamModified())
            }
            SearchCategoryView.TabPosition.RIGHT -> {
                searchTab.setJournalFrontValues(searchViewModel.getJournalLeftRightFilter())
                searchTab.setFilterImage(searchViewModel.isJournalSearchParamModified())
            }
        }
    }

    /**
     * Stops keyword-list updates, keeps the typed text as the current keyword, and reloads recent
     * searches.
     */
    override fun onTextChange(textInSearch: String) {
        searchViewModel.removeSearchKeywordListener()
        savedSearchWord = textInSearch

        if (textInSearch.isNullOrEmpty()) {
            searchViewModel.fetchRecentSearch(AccountManager.createAccountId())
        } else {
            searchViewModel.fetchRecentSearch(AccountManager.createAccountId())
        }
    }

    /**
     * On gaining focus, hides the FAB, empties the keyword list, shows it and reloads recent
     * searches. Losing focus changes nothing here.
     */
    override fun onFocusEditText(hasFocus: Boolean) {
        if (hasFocus) {
            relatedFabButton?.hide()
            filterAdapter?.resultList = (emptyList())
            displayFilterList(true)

            if (savedSearchWord != null) {
                searchViewModel.fetchRecentSearch(AccountManager.createAccountId())
            } else {
                searchViewModel.fetchRecentSearch(AccountManager.createAccountId())
            }
        }
    }

    /**
     * Starts a fresh search for the chosen tab. Ebooks and journals use the multi-column grid, and
     * articles use one column with dividers. Without a keyword, only the layout and rows are
     * reset.
     */
    override fun onTabSelected(position: SearchCategoryView.TabPosition) {
        isAtBottom = true
        searchResultAdapter?.clearCache()
        searchTab.setFilterImage(false)
        when(position) {
            SearchCategoryView.TabPosition.LEFT -> {
                setCustomRow(true)
                savedSearchWord?.let { keyword ->
                    searchViewModel.triggerEBookSearch(AccountManager.createAccountId(),
                        keyword, true, isBuy)
                }
            }
            SearchCategoryView.TabPosition.MIDDLE -> {
                setCustomRow(false)
                savedSearchWord?.let { keyword ->
                    searchViewModel.triggerArticleSearch(AccountManager.createAccountId(),
                        keyword, true)
                }

            }
            SearchCategoryView.TabPosition.RIGHT -> {
                setCustomRow(true)
                savedSearchWord?.let { keyword ->
                    searchViewModel.triggerJournalSearch(AccountManager.createAccountId(),
                        keyword)
                }
            }
        }
    }

    /**
     * The left filter value sets the search field and the right filter value sets the sort order,
     * each for the selected tab. Cached rows are cleared first.
     */
    override fun onLeftFilterSet(filterValue: String) {
        searchResultAdapter?.clearCache()
        when(searchTab.tabPosition) {
            SearchCategoryView.TabPosition.LEFT -> searchViewModel.updateEbookSearchField(filterValue)
            SearchCategoryView.TabPosition.MIDDLE -> searchViewModel.updateArticleSearchField(filterValue)
            SearchCategoryView.TabPosition.RIGHT -> searchViewModel.updateJournalSearchField(filterValue)
        }
    }

    override fun onRightFilterSet(filterValue: Int) {
        searchResultAdapter?.clearCache()
        when(searchTab.tabPosition) {
            SearchCategoryView.TabPosition.LEFT -> searchViewModel.updateEbookSearchSort(filterValue)
            SearchCategoryView.TabPosition.MIDDLE -> searchViewModel.updateArticleSearchSort(filterValue)
            SearchCategoryView.TabPosition.RIGHT -> searchViewModel.updateJournalSearchSort(filterValue)
        }
    }

    /**
     * Appends the FAB-picked keyword to the current keyword with a space, for example "deep" and
     * "learning" become "deep learning". It then runs the search for that combined keyword.
     */
    override fun onKeywordSelectedFAB(selectedText: String) {
        isAtBottom = true
        searchViewModel.removeSearchKeywordListener()
        searchResultAdapter?.clearCache()
        savedSearchWord = savedSearchWord + " " + selectedText
        onFocusEditText(false)
        bravonorCustomToolBarView.clearFocusOnEditText()
        displayFilterList(false)
        savedSearchWord?.let { newKeyword ->
            bravonorCustomToolBarView.setSearchWord(newKeyword, false)
            displaySearchResult(newKeyword)
        }
    }

    /**
     * Requests the next page once the last grid item is visible. For example, with 6 visible
     * children, a first visible position of 14 and 20 items in total, 6 + 14 ≥ 20 triggers a
     * request. isAtBottom then stays true, blocking repeats until a result recomputes it.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (isAtBottom) {
                return
            }

            searchResultAdapter?.run {
                if (this.resultList.isEmpty()) {
                    return
                }

                val layoutManager = requireView().findViewById<RecyclerView>(R.id.search_result_list).layoutManager
                // setCustomRow always installs a GridLayoutManager, so this check passes once a
                // layout exists.
                if (layoutManager is GridLayoutManager) {
                    val layoutManager = layoutManager as GridLayoutManager
                    val visibleItemCount = layoutManager.childCount
                    val totalItemCount = layoutManager.itemCount
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                    isAtBottom = visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    if (isAtBottom) {
                        requestNextPage(searchTab.tabPosition)
                    }
                }
            }
        }
    }

    /**
     * True means no scroll-driven page request is made. It starts true, and every new search sets
     * it true again.
     */
    private var isAtBottom = true

    /**
     * Null from onDestroyView until the next onViewCreated, so every use is null-safe.
     */
    private var searchResultAdapter: SearchResultAdapter? = null

    private var filterAdapter: GenericAdapter<SearchViewHolder>? = null

    /**
     * Attached in onResume and detached in onPause, so the listener is registered once per resume.
     */
    private fun attachScrollListener() {
        requireView().findViewById<RecyclerView>(R.id.search_result_list).addOnScrollListener(scrollListener)
    }
    private fun detachScrollListener() {
        requireView().findViewById<RecyclerView>(R.id.search_result_list).removeOnScrollListener(scrollListener)
    }

    /**
     * Assumes the host activity is MainActivity; any other host throws a ClassCastException here.
     */
    private fun getSupportActionBar() = (activity as MainActivity).supportActionBar

    /**
     * Toasts only while a context is attached.
     */
    private fun displayErrorMessage(errorMessage: String?) {
        context?.run {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    private fun displaySearchLoading(shouldShow: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.search_loading).visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    private fun displayFilterList(shouldShow: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.search_filter_list).visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Null data shows the failure toast. Null contents return quietly, leaving the previous
     * keyword list in place.
     */
    private fun displaySearchKeywordHistory(searchedKeyword: SearchedKeyword?, headerRawResId: Int, errorMessage: String) {

        if (searchedKeyword == null) {
            displayErrorMessage(errorMessage)
            return
        }

        if (searchedKeyword.contents == null) {
            return
        }

        context?.run {
            displaySearchKeywordList(this, headerRawResId, searchedKeyword.contents)
        }
    }

    /**
     * Replaces the keyword list with a header and one row per keyword. Tapping a keyword resets
     * paging, clears rows, closes the edit box and keyboard, sets the toolbar text, refreshes the
     * filters and then searches.
     */
    private fun displaySearchKeywordList(context: Context, headerRawResId: Int, listOfSearchedWord: List<String>) {
        val displayItem = mutableListOf<ListItemModel<SearchViewHolder>>()
        displayItem.add(SearchHeaderListItemModel(context.getString(headerRawResId)))

        listOfSearchedWord.forEach { keyword ->
            displayItem.add(KeywordSearchedListItemModel(keyword) { selectedKeyword: String ->
                isAtBottom = true
                searchViewModel.removeSearchKeywordListener()
                searchResultAdapter?.clearCache()
                savedSearchWord = selectedKeyword
                onFocusEditText(false)
                bravonorCustomToolBarView.clearFocusOnEditText()


                closeKeyboard()
                displayFilterList(false)

                bravonorCustomToolBarView.setSearchWord(selectedKeyword, false)
                onResetFilter()
                displaySearchResult(selectedKeyword)
            })
        }

        filterAdapter?.resultList = (displayItem)
    }

    /**
     * Sends the keyword to the search method of the selected tab. Only ebook searches also receive
     * isBuy.
     */
    private fun displaySearchResult(keyword: String) {
        when(searchTab.tabPosition) {
            SearchCategoryView.TabPosition.LEFT -> {
                searchViewModel.triggerEBookSearch(AccountManager.createAccountId(), keyword, true, isBuy)
            }
            SearchCategoryView.TabPosition.MIDDLE-> {
                searchViewModel.triggerArticleSearch(AccountManager.createAccountId(), keyword, true)
            }
            SearchCategoryView.TabPosition.RIGHT -> {
                searchViewModel.triggerJournalSearch(AccountManager.createAccountId(), keyword)
            }
        }
    }

    /**
     * Multi-column mode takes the column count from a resource and has no divider. Single mode
     * uses one column and re-adds the divider, removing it first so it is never doubled. A new
     * GridLayoutManager is installed on every call.
     */
    private fun setCustomRow(isMultiple: Boolean, searchKeywordExist: Boolean = false) {

        if (isMultiple) {
            requireView().findViewById<RecyclerView>(R.id.search_result_list).removeItemDecoration(divider)
        } else {
            requireView().findViewById<RecyclerView>(R.id.search_result_list).removeItemDecoration(divider)
            requireView().findViewById<RecyclerView>(R.id.search_result_list).addItemDecoration(divider)
        }

        // In single mode the span lookup returns 1 for every row, because columnCount is 1.
        val columnCount = if (isMultiple) resources.getInteger(R.integer.rented_record_column) else 1

        requireView().findViewById<RecyclerView>(R.id.search_result_list).layoutManager = GridLayoutManager(context, columnCount).apply {
            // Leading header rows take the full width of the grid
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // For example, with 3 columns and searchKeywordExist true, positions 0 to 2
                    // span 3 columns and position 3 onward span 1.
                    val fullWidthRows = if (searchKeywordExist) 3 else 1
                    return if (position < fullWidthRows) columnCount else 1
                }
            }
        }
    }


    /**
     * Hides the soft keyboard through the view's window token. It does nothing without an
     * activity, an input method manager or a view.
     */
    private fun closeKeyboard() {
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm != null) {
            view?.let { imm.hideSoftInputFromWindow(it.applicationWindowToken, 0) }
        }
    }

    /**
     * Asks the view model for the next page of the given tab. Which tab is used depends on the
     * call site.
     */
    private fun requestNextPage(position: SearchCategoryView.TabPosition) {
        when(position) {
            SearchCategoryView.TabPosition.LEFT -> searchViewModel.requestNextEbookPage()
            SearchCategoryView.TabPosition.MIDDLE -> searchViewModel.requestNextArticlePage()
            SearchCategoryView.TabPosition.RIGHT -> searchViewModel.requestNextJournalPage()
        }
    }

    /**
     * Switches to one column, marks the error view and hides the spinner. An empty grid gets a
     * header and an empty-result row. If rows are already shown, for example when page 2 fails,
     * they stay and a toast shows the server message or the general one.
     */
    private fun displayErrorView(typedErrorMessage: String?, generalErrorMessage: String) {
        context?.let { context ->
            setCustomRow(false)
            isShowingErrorView = true
            displaySearchLoading(false)
            searchResultAdapter?.run {
                if (this.resultList.isEmpty()) {
                    val displayItem = mutableListOf<ListItemModel<SearchViewHolder>>()
                    displayItem.add(SearchHeaderListItemModel(context.getString(R.string.search_result_header), false))
                    displayItem.add(SearchResultEmptyListItemModel())
                    this.resultList = (displayItem)
                    this.notifyDataSetChanged()

                } else {
                    displayErrorMessage(typedErrorMessage ?: generalErrorMessage)
                }
            }
        }
    }

    /**
     * Unlike displayErrorView, this always replaces the rows, whether or not results were already
     * shown.
     */
    private fun displayNoPermissionView(typedErrorMessage: String?, generalErrorMessage: String) {
        context?.let {
                context ->
            setCustomRow(false)
            isShowingErrorView = true
            displaySearchLoading(false)
            searchResultAdapter?.run {
                    val displayItem = mutableListOf<ListItemModel<SearchViewHolder>>()
                    displayItem.add(SearchHeaderListItemModel(context.getString(R.string.search_result_header), false))
                    displayItem.add(SearchResultRegisterListItemModel())
                    this.resultList = (displayItem)
                    this.notifyDataSetChanged()

            }
        }
    }

    /**
     * Drops the error rows through clearCache(false), but only when the adapter reports that an
     * error view is present.
     */
    private fun clearIfErrorViewExist() {
        searchResultAdapter?.run {
            if (this.getHasErrorView()) {
                this.clearCache(false)
            }
        }
    }

    /**
     * Bundle keys shared by onSaveInstanceState, onCreate and onViewCreated.
     */
    companion object {
        const val TOOLBAR_SEARCH_KEY = "tool_bar_search_key"
        const val FILTER_VISIBILTY_KEY = "filter_key"
    }


}
