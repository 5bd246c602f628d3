package com.bravonor.airitireader.reader

import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.EpubViewerFragment
import com.bravonor.airitireader.ReaderViewer.ViewerActivity
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.integration.showInViewer
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File

/** The EPUB reader's job (11), from the program's start with a logged-in reader, through the Java side of the renderer's bridge. */
@RunWith(RobolectricTestRunner::class)
class ReaderEpubJobsTest {

    @Before
    fun host() {
        AppHost.start()
        // Clearing recorded requests keeps the later request counts limited to the current test.
        StandInServer.reset()
        AppHost.saveLogin("reader@example.org", "reader123")
        // FileProvider keeps each authority's roots in a static cache, which would hold an earlier test's files folder
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** The EPUB book B0003 opened from the shown tab as the detail screen opens it; waits for its download and unzip. */
    private fun openEpub(): ViewerActivity {
        val main = AppHost.launch() as FragmentActivity
        // The shown tab is the first child fragment of the primary navigation fragment, and it is
        // what showInViewer launches from.
        val tab: Fragment = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
        val detail = Gson().fromJson("""{"DocID":"B0003","Title":"t","ISBN":"","DownloadType":"E","PreviewRange":"0","PublisherID":"P03"}""", BookDetail::class.java)
        detail.showInViewer(tab, false, false, "NCU", "")
        val viewer = AppHost.follow(main) as ViewerActivity
        // Both conditions are awaited, so bridge calls made afterwards see an unpacked book with a
        // known .opf path.
        AppHost.until { bridge(viewer).getUnzipProgress() == "100" && bridge(viewer).getBookFilePath().endsWith(".opf") }
        return viewer
    }

    /**
     * Every bridge lookup goes through this WebView, so the interface must be registered on
     * R.id.webview.
     */
    private fun webView(viewer: ViewerActivity) = viewer.findViewById<WebView>(R.id.webview)

    /** The bridge the EPUB renderer's JavaScript calls. */
    private fun bridge(viewer: ViewerActivity) =
        shadowOf(webView(viewer)).getJavascriptInterface("javaScriptCallToAndroid") as EpubViewerFragment.JavaScriptInterface

    /** The colour of the top-left corner of the bitmap a PhotoView shows, null while it shows none. */
    private fun corner(image: PhotoView) = (image.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.getPixel(2, 2)

    @Test
    fun anEpubsPictureIsShownItsNotesSharedAsTextAndItsBriefFetched() {
        val viewer = openEpub()
        val js = bridge(viewer)

        // The image path is relative to the .opf's folder, so the test decodes that same file to
        // get the pixel it expects.
        js.getImageUrl("images/page2.png")
        val picture = android.graphics.BitmapFactory.decodeFile(File(File(js.getBookFilePath()).parentFile, "images/page2.png").path)
        AppHost.until { viewer.epubImageFragment.isVisible && corner(viewer.findViewById(R.id.epub_img)) == picture.getPixel(2, 2) }
        viewer.findViewById<View>(R.id.close_button).performClick()
        // Closing the image must hide its fragment and show the EPUB fragment again.
        AppHost.until { viewer.epubViewerFragment.isVisible && viewer.epubImageFragment.isHidden }

        val text = "Linear models: a weighted sum."
        // The argument is a name and a data URL joined by a bar; NO_WRAP keeps line breaks out of
        // the Base64 text.
        js.shareNoteAsTxt("notes.txt|data:text/plain;base64," + Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
        // The note is expected two levels above the .opf, in the parent of the book's folder.
        val shared = File(File(js.getBookFilePath()).parentFile!!.parentFile, "notes.txt")
        assertEquals(text, shared.readText())
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("notes.txt", send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString().endsWith("/notes.txt"))
        // A name leading outside that folder must write nothing there and start no chooser.
        js.shareNoteAsTxt("../outside.txt|data:text/plain;base64," + Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP))
        assertTrue(!File(shared.parentFile!!.parentFile, "outside.txt").exists() && shadowOf(viewer).nextStartedActivity == null)

        js.getSelectedTextFromJS("Ada's \"rule\"")   // a selection with quotes reaches the renderer as one string
        AppHost.settle(200)
        viewer.onActionModeFinished(null)
        // The selection is expected with its double quotes backslash-escaped and its apostrophe
        // left as is, inside one quoted argument.
        AppHost.until { shadowOf(webView(viewer)).lastEvaluatedJavascript == "javascript: checkRepeatedNote(\"Ada's \\\"rule\\\"\");" }

        js.loadBookDetail("B0003")
        AppHost.until { shadowOf(webView(viewer)).lastEvaluatedJavascript?.startsWith("javascript: updateBookBrief(") == true }
        assertTrue(shadowOf(webView(viewer)).lastEvaluatedJavascript.contains("Machines That Learn"))
    }

    @Test
    fun anEpubsReadRecordIsStartedAndUpdatedWhenTheReaderGoesHome() {
        val viewer = openEpub()
        assertTrue(bridge(viewer).startReadRecord())
        bridge(viewer).goHome()
        // Exactly one update request is expected, sent as the viewer finishes after goHome.
        AppHost.until { viewer.isFinishing && StandInServer.requests().count { it.endsWith("/UpdateReadRecord") } == 1 }
    }

    @Test
    fun withoutANetworkAnEpubNotKeptIsNotOpened() {
        val main = AppHost.launch() as FragmentActivity
        val connectivity = main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        // Removing the EPUB folder leaves no local copy, so opening needs the network.
        File(main.filesDir, "EPUB").deleteRecursively()
        // A null active network info makes the connectivity manager report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val tab: Fragment = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first()
        Gson().fromJson("""{"DocID":"B0003","Title":"t","ISBN":"","DownloadType":"E","PreviewRange":"0","PublisherID":"P03"}""", BookDetail::class.java)
            .showInViewer(tab, false, false, "NCU", "")
        val viewer = AppHost.follow(main)
        AppHost.settle()
        assertEquals("請確認網路連線!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertTrue(viewer is ViewerActivity && viewer.isFinishing)
        // Checking for zero download requests shows the viewer stopped before any download began.
        assertEquals(0, StandInServer.requests().count { it.endsWith("/DownloadEpub") })
    }
}
