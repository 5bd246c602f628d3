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
