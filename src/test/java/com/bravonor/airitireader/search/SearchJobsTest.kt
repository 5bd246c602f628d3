/*
 * Drives the search tab end to end under Robolectric. Each test launches the app with a saved
 * member login and waits until the account-info request and the five bookcase list requests have
 * reached StandInServer. It then types keywords, switches between the e-book, article and journal
 * tabs, applies filters and checks the rows the result list draws. Actions that start a search go
 * through searching. It counts /Search/Search requests before the action and waits until the count
 * rises and the shown tab's LiveData has left LOADING, so assertions never read a half-loaded
 * list. Rows are read by scrolling the RecyclerView one position at a time, because only bound
 * rows have views.
 */
package com.bravonor.airitireader.search

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.bravonorPublicationApi
import com.bravonor.airitireader.api.model.FavoriteData
import com.bravonor.airitireader.api.model.FavoriteSource
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.vm.SearchViewModel
import com.bravonor.airitireader.view.SearchCategoryView
import androidx.lifecycle.ViewModelProviders
import com.bravonor.airitireader.search.fab.FabDialogFragment
import com.bravonor.airitireader.search.filter.FilterDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The search tab's jobs, from the program's start with a saved member login, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    /**
     * Runs before every test, so each test starts a fresh host and a reset StandInServer before
     * any login is saved.
     */
    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
    }

    /** Logged in as the login screens leave it (the member's e-mail login kept for the bookcase calls), on the search tab. */
    private fun openSearchTab(account: String = "reader@example.org", password: String = "reader123"): Activity {
        AppHost.saveLogin(account, password)
        val app = RuntimeEnvironment.getApplication()
        // The login screens store this e-mail login in "userdata". commit() writes it at once, so
        // the activity launched next already sees it.
        app.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
            .putString("normal_email", account).putString("normal_email_code", password)
            .putBoolean("hasMemberAccount", true).commit()
        val main = AppHost.launch()
        // The search tab is opened only after this request, so the category the tab starts on
        // follows the account's index. theFirstTabComesFromTheAccountsDefaultIndex depends on this
        // order.
        AppHost.until { StandInServer.requests().any { it.endsWith("/Profile/AccountInfo") } }   // it sets pref_default_index
        AppHost.settle(500)
        main.findViewById<View>(R.id.searchFragment).performClick()
        // The "我的書櫃" block on a first result page is built from these lists. Opening the tab
        // earlier could leave it short.
        AppHost.until { bookcaseLists.all { path -> StandInServer.requests().any { it.endsWith(path) } } }
        AppHost.settle(500)
        return main
    }

    /**
     * These are the same five paths that theFirstPageMarksTheHitsInMyBookcase checks were posted.
     */
    private val bookcaseLists = listOf("/Bookcase/FavoriteHistory", "/Profile/NewBorrowedHistory", "/Bookcase/ALFavoriteHistory", "/Bookcase/ALHistory", "/Profile/FollowedJournal")

    /**
     * Uses contains, not endsWith, so /Search/SearchEbook and every other search path count too.
     * Any kind of search raises this number.
     */
    private fun searchCalls() = StandInServer.requests().count { it.contains("/Search/Search") }

    /** Runs [action], then waits until a search it starts is answered and the shown tab's results are no longer loading. */
    private fun searching(main: Activity, action: () -> Unit) {
        val before = searchCalls()
        // Taken from the activity, so each shown() call below reads the same view model.
        val vm = ViewModelProviders.of(main as FragmentActivity).get(SearchViewModel::class.java)
        action()
        // Reads tabPosition on each call, so an action that switches tabs is judged by the tab it
        // switched to.
        fun shown() = when (main.findViewById<SearchCategoryView>(R.id.search_category_view).tabPosition) {
            SearchCategoryView.TabPosition.LEFT -> vm.subscribeEbookResult()
            SearchCategoryView.TabPosition.MIDDLE -> vm.subscribeArticles()
            SearchCategoryView.TabPosition.RIGHT -> vm.subscribeJournals()
        }
        // Both parts must hold: a new search request was sent, and the shown result is past
        // LOADING. A null value passes the second part, because null is not LOADING, so then only
        // the request count holds it back.
        AppHost.until { searchCalls() > before && shown().value?.status != Status.LOADING }
        // Gives the adapter time to bind the answered rows before they are read.
        AppHost.settle(500)
    }

    private fun field(main: Activity) = main.findViewById<EditText>(R.id.toolbar_edit_text)

    private fun search(main: Activity, keyword: String) {
        field(main).requestFocus()
        field(main).setText(keyword)
        // The 1000 ms lets the text change settle before the editor action is sent.
        AppHost.settle(1000)
        // An empty keyword is expected to send no search, so waiting on searching would never end.
        // It only settles instead.
        if (keyword.isEmpty()) field(main).onEditorAction(EditorInfo.IME_ACTION_SEARCH).also { AppHost.settle() }
        else searching(main) { field(main).onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
    }

    /**
     * Clicks a view found under the given root (the window or a dialog) and waits as searching
     * does.
     */
    private fun searchClick(main: Activity, view: View, id: Int) = searching(main) { view.findViewById<View>(id).performClick() }

    private fun click(main: Activity, id: Int) {
        main.findViewById<View>(id).performClick()
        AppHost.settle()
    }

    /** The texts of every row of a list, scrolled through in turn (the list is taller than the screen). */
    private fun rows(list: RecyclerView): List<String> {
        // Headers and the empty row count as rows too, so the texts follow the adapter's order,
        // block headers included.
        val texts = mutableListOf<String>()
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            // Idling the main looper lets the scroll lay out and bind the holder. Without it,
            // findViewHolderForAdapterPosition returns null and the row is skipped.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(i)?.let { texts += AppHost.texts(it.itemView) }
        }
        return texts
    }

    /**
     * Includes the "我的書櫃" block and both headers.
     */
    private fun results(main: Activity) = rows(main.findViewById(R.id.search_result_list))

    /** The rows under the "搜尋結果" header (the "我的書櫃" block above it left out). */
    private fun hits(main: Activity) = results(main).let { it.drop(it.indexOf(main.getString(R.string.search_result_header)) + 1) }

    /**
     * Matches the exact path ending, unlike searchCalls, so one kind of search can be counted
     * apart from the others.
     */
    private fun searches(path: String) = StandInServer.requests().count { it.endsWith(path) }

    /** Every fragment shown, the nav host's children among them. */
    private fun fragments(main: Activity): List<androidx.fragment.app.Fragment> {
        // Walks each manager depth first, listing a fragment before its children. Dialogs shown
        // inside the nav host's child managers are found this way.
        fun under(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + under(it.childFragmentManager) }
        return under((main as FragmentActivity).supportFragmentManager)
    }

    /**
     * Throws if no shown fragment has the tag. The !! needs the dialog's view to be created
     * already.
     */
    private fun dialog(main: Activity, tag: String) = fragments(main).first { it.tag == tag }.view!!

    @Test
    fun ebooksArticlesAndJournalsMatchTheKeywordPageOnScrollAndShowAnEmptyRow() {
        val main = openSearchTab()
        // An empty keyword starts no e-book search.
        search(main, "")
        assertEquals(0, searches("/Search/SearchEbook"))

        search(main, "許港生")   // the author of the 22 港都散步 books and of 山海散步手記
        // The check runs inside searching: on the first page 20 of the 22 books are there. Reading
        // down to the last row asks for the next page, and searching waits for that answer.
        searching(main) { assertEquals(20, hits(main).count { it.startsWith("港都散步") }) }   // read to the last row: the next page
        val all = hits(main)
        // After the second page all 22 numbered titles are present, none missing and none extra.
        assertEquals((1..22).map { "港都散步 第${it}站" }.toSet(), all.filter { it.startsWith("港都散步") }.toSet())

        // Switching to the article tab searches again with the same keyword, so searchClick waits
        // for that answer.
        searchClick(main, main.window.decorView, R.id.middle_category)
        assertEquals(listOf("搜尋結果", "查無符合的搜尋結果"), results(main))   // no article by 許港生: the empty row
        search(main, "閱讀")
        val articles = hits(main)
        assertTrue(articles.containsAll(listOf("電子書閱讀行為之調查", "行動閱讀器的離線快取設計")))

        searchClick(main, main.window.decorView, R.id.right_category)
        search(main, "Mobile Reading")
        // Keeps only journal-like titles, so other hits for the English phrase do not affect the
        // check.
        assertEquals(listOf("行動閱讀研討會論文集"), hits(main).filter { it.contains("論文集") || it.contains("學刊") })

        search(main, "沒有這本書")
        // With no hit the header still shows.
        assertTrue(results(main).contains(main.getString(R.string.search_result_header)))
        // The last row is the empty-result model, checked by its class's simple name on the
        // adapter's resultList.
        assertEquals("SearchResultEmptyListItemModel", (main.findViewById<RecyclerView>(R.id.search_result_list).adapter as com.bravonor.airitireader.search.common.SearchResultAdapter).resultList.last().javaClass.simpleName)
    }

    @Test
    fun theFirstTabComesFromTheAccountsDefaultIndex() {
        val main = openSearchTab("scholar@example.org", "scholar456")   // its SearchType is "A": articles
        search(main, "閱讀")
        // No e-book search is ever sent, which shows the article tab was the first one opened.
        assertEquals(0, searches("/Search/SearchEbook"))
        assertTrue(hits(main).contains("電子書閱讀行為之調查"))
    }

    @Test
    fun filtersSearchAgainResetClearsThemAndTheIconShowsAChange() {
        val main = openSearchTab()
        val icon = main.findViewById<ImageView>(R.id.additional_filter_button)
        // Compares the drawable's source resource. icon_module4_filter_h is expected after a
        // filter differs from the defaults, icon_module4_filter_n otherwise.
        fun iconRes() = shadowOf(icon.drawable).createdFromResId
        // Finds the child of a filter container whose only text is name and clicks its
        // token_container. It throws if no such token exists.
        fun token(container: Int, name: String) = dialog(main, FilterDialogFragment.TAG).findViewById<android.view.ViewGroup>(container).let { tokens ->
            (0 until tokens.childCount).map { tokens.getChildAt(it) }.first { AppHost.texts(it) == listOf(name) }.findViewById<View>(R.id.token_container).performClick()
        }

        // e-books: bought or not, published from 2022
        search(main, "許港生")
        click(main, R.id.additional_filter_button)
        // Toggles the bought choice, so bought and not bought are both searched.
        click(dialog(main, FilterDialogFragment.TAG), R.id.is_buy_button)
        dialog(main, FilterDialogFragment.TAG).findViewById<EditText>(R.id.publication_year_start).setText("2022")
        // Confirming runs the search again with the filters applied.
        searchClick(main, dialog(main, FilterDialogFragment.TAG), R.id.confirm_button)
        // Of the 23 散步 titles, only the two published from 2022 on are left.
        assertEquals(setOf("山海散步手記", "港都散步 第22站"), hits(main).filter { it.contains("散步") }.toSet())
        assertEquals(R.drawable.icon_module4_filter_h, iconRes())

        // articles: publication type, reset, a facet
        searchClick(main, main.window.decorView, R.id.middle_category)
        search(main, "閱讀")
        // The icon goes back to unchanged on the article tab, so the e-book filters do not carry
        // over to it.
        assertEquals(R.drawable.icon_module4_filter_n, iconRes())
        val both = listOf("電子書閱讀行為之調查", "行動閱讀器的離線快取設計")
        click(main, R.id.additional_filter_button)
        token(R.id.publication_id_filter_container, "碩博士論文")
        searchClick(main, dialog(main, FilterDialogFragment.TAG), R.id.confirm_button)
        // With the thesis publication type chosen, only one of the two articles is left.
        assertEquals(listOf("行動閱讀器的離線快取設計"), hits(main).filter { it in both })
        assertEquals(R.drawable.icon_module4_filter_h, iconRes())
        click(main, R.id.additional_filter_button)
        // In this dialog cancel_button clears the filters and searches again: both articles come
        // back and the icon returns to _n.
        searchClick(main, dialog(main, FilterDialogFragment.TAG), R.id.cancel_button)
        assertTrue(hits(main).containsAll(both))
        assertEquals(R.drawable.icon_module4_filter_n, iconRes())
        click(main, R.id.additional_filter_button)
        token(R.id.group_id_filter_container, "圖書資訊學")   // a facet of the hits
        searchClick(main, dialog(main, FilterDialogFragment.TAG), R.id.confirm_button)
        assertEquals(listOf("電子書閱讀行為之調查"), hits(main).filter { it in both })

        // journals: location
        searchClick(main, main.window.decorView, R.id.right_category)
        search(main, "of")   // in both English names
        val journals = setOf("北城資訊學刊", "行動閱讀研討會論文集")
        // Both journals match before filtering.
        assertEquals(journals, hits(main).filter { it in journals }.toSet())
        click(main, R.id.additional_filter_button)
        token(R.id.location_id_filter_container, "美國")
        searchClick(main, dialog(main, FilterDialogFragment.TAG), R.id.confirm_button)
        // The location filter keeps only the one journal located there.
        assertEquals(setOf("行動閱讀研討會論文集"), hits(main).filter { it in journals }.toSet())
        assertEquals(R.drawable.icon_module4_filter_h, iconRes())
    }

    /**
     * Same as the activity overload, but searches under a given view, such as a dialog's view.
     */
    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        AppHost.settle()
    }

    @Test
    fun theFirstPageMarksTheHitsInMyBookcase() {
        val main = openSearchTab()
        search(main, "海港 四季")
        // Keeps only the two headers and the title, so their order shows whether the title appears
        // once in the bookcase block and once in the results.
        fun marks(title: String) = results(main).filter { it == "我的書櫃" || it == "搜尋結果" || it == title }
        assertEquals(listOf("我的書櫃", "海港的四季", "搜尋結果", "海港的四季"), marks("海港的四季"))
        searchClick(main, main.window.decorView, R.id.middle_category)
        search(main, "閱讀行為")   // A0002, this account's favourite article
        assertEquals(listOf("我的書櫃", "電子書閱讀行為之調查", "搜尋結果", "電子書閱讀行為之調查"), marks("電子書閱讀行為之調查"))
        searchClick(main, main.window.decorView, R.id.right_category)
        search(main, "北城資訊")   // J001, a journal it follows
        assertEquals(listOf("我的書櫃", "北城資訊學刊", "搜尋結果", "北城資訊學刊"), marks("北城資訊學刊"))
        // StandInServer records each request as method, host and path. Each of the five lists must
        // have been posted.
        for (path in listOf("/Bookcase/FavoriteHistory", "/Profile/NewBorrowedHistory", "/Bookcase/ALFavoriteHistory", "/Bookcase/ALHistory", "/Profile/FollowedJournal")) {
            assertTrue(path, StandInServer.requests().contains("POST www.ebookhost.example /BravonorService/api$path"))
        }
    }

    @Test
    fun withNoFavouriteBooksTheBorrowedHitsAreStillMarked() {
        AppHost.saveLogin("reader@example.org", "reader123")
        // Removes the favourite book on the server and waits for the answer before launch. The
        // bookcase lists fetched at start then hold the book only as borrowed.
        bravonorPublicationApi.delFavorite(FavoriteData(AccountManager.createAccountId(), "B0002", FavoriteSource.EBOOK.src)).blockingGet()
        val main = openSearchTab()
        search(main, "海港 四季")   // P0001, which it borrowed
        // The book is still marked, now coming from the borrowed history.
        assertEquals(listOf("我的書櫃", "海港的四季", "搜尋結果", "海港的四季"),
            results(main).filter { it == "我的書櫃" || it == "搜尋結果" || it == "海港的四季" })
    }

    @Test
    fun recentSearchesListOnFocusAndARelatedWordIsAppendedAndSearched() {
        val main = openSearchTab()
        // Focusing the empty field shows the recent searches list, with a header and then the
        // saved words.
        field(main).requestFocus()
        AppHost.settle()
        val recent = rows(main.findViewById(R.id.search_filter_list))
        assertEquals(listOf(main.getString(R.string.recent_search_header), "資料結構", "海港"), recent)
        // Position 2 is "海港", because position 0 is the header. Clicking it fills the field and
        // searches.
        main.findViewById<RecyclerView>(R.id.search_filter_list).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.recent_search_container).performClick()
        AppHost.settle()
        assertEquals("海港", field(main).text.toString())
        assertTrue(results(main).contains("海港的四季"))

        searchClick(main, main.window.decorView, R.id.middle_category)
        search(main, "借閱")
        // The related-words button opens FabDialogFragment, found by its tag.
        click(main, R.id.related_fab_button)
        val words = dialog(main, FabDialogFragment.TAG).findViewById<RecyclerView>(R.id.fab_list)
        assertEquals(listOf("圖神經網路", "借閱預測", "GNN", "circulation forecast"), rows(words))
        // Picking the first word appends it to the keyword after a space and searches again.
        words.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.fab_text_container).performClick()
        AppHost.settle()
        assertEquals("借閱 圖神經網路", field(main).text.toString())
        assertTrue(results(main).contains("以圖神經網路預測圖書借閱量"))
    }

    @Test
    fun aResultOpensItsDetail() {
        val main = openSearchTab()
        search(main, "資料結構")
        val list = main.findViewById<RecyclerView>(R.id.search_result_list)
        // Scrolls and idles so position 3, a result record, has a bound holder. The !! below fails
        // otherwise.
        list.scrollToPosition(3)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Counted before the click, so only a request sent by opening the detail raises it.
        val asked = searches("/Publication/BookDetail")
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.item_record_container).performClick()
        AppHost.settle()
        // the book's detail opens and asks for the book (its endpoints are the detail jobs')
        assertTrue(searches("/Publication/BookDetail") > asked)
    }
}
