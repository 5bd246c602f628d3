package com.bravonor.airitireader.reader

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.ReaderViewer.ViewerActivity
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.integration.showInViewer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import android.widget.TextView
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.io.File

/** The reader's jobs, from the program's start with a logged-in reader, opening documents as the detail screens do. */
@RunWith(RobolectricTestRunner::class)
class ReaderJobsTest {

    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
        AppHost.saveLogin("reader@example.org", "reader123")
    }

    /** The shown tab's fragment, from which the detail screens call showInViewer. */
    private fun shownFragment(main: FragmentActivity): Fragment =
        main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()

    /** A book's detail as the detail screen has it, opened from there as it opens it. */
    private fun openBook(docId: String, downloadType: String, preview: Boolean = false, previewRange: String = "0"): ViewerActivity {
        val main = AppHost.launch() as FragmentActivity
        val detail = Gson().fromJson("""{"DocID":"$docId","Title":"t","ISBN":"","DownloadType":"$downloadType","PreviewRange":"$previewRange","PublisherID":"P02"}""", BookDetail::class.java)
        detail.showInViewer(shownFragment(main), preview, false, "NCU", "")
        val viewer = AppHost.follow(main) as ViewerActivity
        AppHost.settle(6000)
        return viewer
    }

    @Test
    fun aBookOpensAsPageImagesDownloadedIntoItsFolder() {
        val viewer = openBook("B0002", "J")

        val folder = File(Utils.getBookFolderPath(viewer, "J", "B0002"))
        assertEquals((0..3).map { "$it.jpg" }.toSet(), folder.list()!!.filter { it.endsWith(".jpg") }.toSet())
        assertTrue(File(folder, "Text.json").readText().contains("陣列以連續"))
        val pages = viewer.findViewById<RecyclerView>(R.id.listView)
        assertEquals(4, pages.adapter!!.itemCount)
        assertEquals("4", viewer.findViewById<android.widget.TextView>(R.id.totalPage).text.toString())
        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Viewer/GetMetaZip") })
    }

    @Test
    fun aBookmarkIsAddedAndDeletedForTheShownPage() {
        val viewer = openBook("B0002", "J")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        val bookmark = viewer.findViewById<View>(R.id.viewer_btn_bookmark)

        bookmark.performClick()
        AppHost.settle()
        assertEquals("新增書籤成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(0, 2), marks())

        bookmark.performClick()
        AppHost.settle()
        assertEquals(listOf(2), marks())
    }

    /** The bookmarked pages the server holds for the reader in B0002. */
    private fun marks(): List<Int> =
        Regex("\"PageNumV\":(\\d+)").findAll(java.net.URL("https://www.reader-service.example/BravonorService/api/Viewer/GetBookMark?DocID=B0002&Account=reader@example.org").readText())
            .map { it.groupValues[1].toInt() }.toList()
}

/** The rules the page-image reader rests on: the book's direction and the preview limit. */
@RunWith(RobolectricTestRunner::class)
class ReaderPageRulesTest {

    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
        AppHost.saveLogin("reader@example.org", "reader123")
    }

    private fun open(docId: String, preview: Boolean, previewRange: String): ViewerActivity {
        val main = AppHost.launch() as FragmentActivity
        val detail = Gson().fromJson("""{"DocID":"$docId","Title":"t","ISBN":"","DownloadType":"J","PreviewRange":"$previewRange","PublisherID":"P02"}""", BookDetail::class.java)
        detail.showInViewer(main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first(), preview, false, "NCU", "")
        val viewer = AppHost.follow(main) as ViewerActivity
        AppHost.settle(6000)
        return viewer
    }

    @Test
    fun aRightToLeftBookListsItsLastPageFirst() {
        val viewer = open("B0001", false, "0")

        val first = viewer.viewerFragment.filePathList.first()
        assertTrue(first, first.endsWith("/B0001/2.jpg"))
        assertEquals("1", viewer.findViewById<TextView>(R.id.currentPage).text.toString())
    }

    @Test
    fun aPreviewStopsAtItsRangeAndGoesBack() {
        val viewer = open("B0002", true, "50")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()

        viewer.findViewById<RecyclerView>(R.id.listView).scrollToPosition(3)
        AppHost.settle()
        val alert = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("試閱服務僅提供前10%內容，謝謝!", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        assertEquals("2", viewer.findViewById<TextView>(R.id.currentPage).text.toString())
    }
}
