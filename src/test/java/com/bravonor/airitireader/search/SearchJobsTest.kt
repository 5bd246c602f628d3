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
import com.bravonor.airitireader.search.fab.FabDialogFragment
import com.bravonor.airitireader.search.filter.FilterDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
    }

    /** Logged in as the login screens leave it (the member's e-mail login kept for the bookcase calls), on the search tab. */
    private fun openSearchTab(defaultIndex: String = ""): Activity {
        AppHost.saveLogin("reader@example.org", "reader123")
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit()
            .putString("normal_email", "reader@example.org").putString("normal_email_code", "reader123")
            .putBoolean("hasMemberAccount", true).commit()
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("pref_default_index", defaultIndex).commit()
        val main = AppHost.launch()
        main.findViewById<View>(R.id.searchFragment).performClick()
        AppHost.settle()
        return main
    }

    private fun field(main: Activity) = main.findViewById<EditText>(R.id.toolbar_edit_text)

    private fun search(main: Activity, keyword: String) {
        field(main).requestFocus()
        field(main).setText(keyword)
        AppHost.settle(1000)
        field(main).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        AppHost.settle()
    }

    private fun click(main: Activity, id: Int) {
        main.findViewById<View>(id).performClick()
        AppHost.settle()
    }

    /** The texts of every row of a list, scrolled through in turn (the list is taller than the screen). */
    private fun rows(list: RecyclerView): List<String> {
        val texts = mutableListOf<String>()
        for (i in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(i)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            list.findViewHolderForAdapterPosition(i)?.let { texts += AppHost.texts(it.itemView) }
        }
        return texts
    }

    private fun results(main: Activity) = rows(main.findViewById(R.id.search_result_list))

    private fun searches(path: String) = StandInServer.requests().count { it.endsWith(path) }

    /** Every fragment shown, the nav host's children among them. */
    private fun fragments(main: Activity): List<androidx.fragment.app.Fragment> {
        fun under(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = fm.fragments.flatMap { listOf(it) + under(it.childFragmentManager) }
        return under((main as FragmentActivity).supportFragmentManager)
    }

    private fun dialog(main: Activity, tag: String) = fragments(main).first { it.tag == tag }.view!!

    @Test
    fun ebooksArticlesAndJournalsMatchTheKeywordPageOnScrollAndShowAnEmptyRow() {
        val main = openSearchTab()
        val before = searches("/Search/SearchEbook")
        search(main, "")
        assertEquals(before, searches("/Search/SearchEbook"))

        search(main, "散步")
        val list = main.findViewById<RecyclerView>(R.id.search_result_list)
        assertEquals(20, results(main).count { it.startsWith("港都散步") })
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.scrollBy(0, 50)
        AppHost.settle()
        val all = results(main)
        assertEquals((1..22).map { "港都散步 第${it}站" }.toSet(), all.filter { it.startsWith("港都散步") }.toSet())
        assertFalse(all.contains("山海散步手記"))   // no library of this account bought it

        click(main, R.id.middle_category)
        assertEquals(listOf("搜尋結果", "查無符合的搜尋結果"), results(main))   // no article holds 散步: the empty row
        search(main, "快取")
        assertTrue(results(main).containsAll(listOf("Caching Page Images on Mobile Readers", "行動閱讀器的離線快取設計")))

        click(main, R.id.right_category)
        search(main, "Mobile Reading")
        assertEquals(listOf("行動閱讀研討會論文集"), results(main).filter { it.contains("論文集") || it.contains("學刊") })

        search(main, "沒有這本書")
        assertTrue(results(main).contains(main.getString(R.string.search_result_header)))
        assertEquals("SearchResultEmptyListItemModel", (main.findViewById<RecyclerView>(R.id.search_result_list).adapter as com.bravonor.airitireader.search.common.SearchResultAdapter).resultList.last().javaClass.simpleName)
    }

    @Test
    fun theFirstTabComesFromTheDefaultIndex() {
        val main = openSearchTab(defaultIndex = "P")
        val articles = searches("/Search/SearchArticle")
        search(main, "北城")
        assertEquals(articles, searches("/Search/SearchArticle"))
        assertTrue(results(main).contains("北城資訊學刊"))
    }

    @Test
    fun filtersSearchAgainResetClearsThemAndTheIconShowsAChange() {
        val main = openSearchTab()
        click(main, R.id.middle_category)
        search(main, "快取")
        val icon = main.findViewById<ImageView>(R.id.additional_filter_button)

        click(main, R.id.additional_filter_button)
        val thesis = (dialog(main, FilterDialogFragment.TAG).findViewById<android.view.ViewGroup>(R.id.publication_id_filter_container)).getChildAt(2)
        thesis.performClick()
        click(dialog(main, FilterDialogFragment.TAG), R.id.confirm_button)
        assertEquals(listOf("行動閱讀器的離線快取設計"), results(main).filter { it.contains("快取設計") || it.contains("Caching") })
        assertEquals(R.drawable.icon_module4_filter_h, shadowOf(icon.drawable).createdFromResId)

        click(main, R.id.additional_filter_button)
        click(dialog(main, FilterDialogFragment.TAG), R.id.cancel_button)
        assertTrue(results(main).containsAll(listOf("Caching Page Images on Mobile Readers", "行動閱讀器的離線快取設計")))
        assertEquals(R.drawable.icon_module4_filter_n, shadowOf(icon.drawable).createdFromResId)
    }

    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        AppHost.settle()
    }

    @Test
    fun theFirstPageMarksTheHitsInMyBookcase() {
        val main = openSearchTab()
        search(main, "海港 四季")
        val shown = results(main)
        assertEquals(listOf("我的書櫃", "海港的四季", "搜尋結果", "海港的四季"), shown.filter { it == "我的書櫃" || it == "搜尋結果" || it == "海港的四季" })
        for (path in listOf("/Bookcase/FavoriteHistory", "/Profile/NewBorrowedHistory", "/Bookcase/ALFavoriteHistory", "/Bookcase/ALHistory", "/Profile/FollowedJournal")) {
            assertTrue(path, StandInServer.requests().contains("POST www.ebookhost.example /BravonorService/api$path"))
        }
    }

    @Test
    fun recentSearchesListOnFocusAndARelatedWordIsAppendedAndSearched() {
        val main = openSearchTab()
        field(main).requestFocus()
        AppHost.settle()
        val recent = rows(main.findViewById(R.id.search_filter_list))
        assertEquals(listOf(main.getString(R.string.recent_search_header), "資料結構", "海港"), recent)
        main.findViewById<RecyclerView>(R.id.search_filter_list).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.recent_search_container).performClick()
        AppHost.settle()
        assertEquals("海港", field(main).text.toString())
        assertTrue(results(main).contains("海港的四季"))

        click(main, R.id.middle_category)
        search(main, "借閱")
        click(main, R.id.related_fab_button)
        val words = dialog(main, FabDialogFragment.TAG).findViewById<RecyclerView>(R.id.fab_list)
        assertEquals(listOf("圖神經網路", "借閱預測", "GNN", "circulation forecast"), rows(words))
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
        list.scrollToPosition(3)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val asked = searches("/Publication/BookDetail")
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.item_record_container).performClick()
        AppHost.settle()
        // the book's detail opens and asks for the book (its endpoints are the detail jobs')
        assertTrue(searches("/Publication/BookDetail") > asked)
    }
}
