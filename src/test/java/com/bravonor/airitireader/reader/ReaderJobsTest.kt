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
        // Off Dalvik, Retrofit calls back on OkHttp's threads, so the local server's answers could land while onStart still
        // decides what to fetch; on a device they come after it, on the main thread. The server waits until the viewer is up.
        val viewer = synchronized(Class.forName(StandInServer::class.java.name, true, ClassLoader.getSystemClassLoader())) {
            AppHost.follow(main)
        } as ViewerActivity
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
}
