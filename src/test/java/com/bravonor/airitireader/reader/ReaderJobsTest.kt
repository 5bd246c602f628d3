/*
 * These Robolectric tests drive the reader viewer from the detail screen's call to the pages,
 * panels and server records it produces. Each test starts AppHost, resets StandInServer and saves
 * a login, then opens a document through showInViewer on the shown tab's fragment and takes the
 * ViewerActivity that call started. Because loading is asynchronous, every check either follows
 * AppHost.settle or polls with AppHost.until. Results are read from three places: files under the
 * folder Utils gives, views and toasts in the viewer, and the StandInServer request log or direct
 * queries to the service. Within a test, files and server records left by one opening are what a
 * later opening reads back.
 */
package com.bravonor.airitireader.reader

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.ReaderViewer.EpubViewerFragment
import com.bravonor.airitireader.ReaderViewer.ViewerActivity
import com.bravonor.airitireader.api.ArticleDetail
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.settings.saveSetting
import com.bravonor.airitireader.integration.showInViewer
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import android.widget.SeekBar
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer
import java.io.File

/** The reader's jobs, from the program's start with a logged-in reader, opening documents as the detail screens do. */
@RunWith(RobolectricTestRunner::class)
class ReaderJobsTest {

    /**
     * Runs before every test in this class: the host is started, StandInServer is reset and the
     * login is saved. Exact request counts asserted below, such as one DownloadCompleted, rely on
     * this reset between tests.
     */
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
        // Gson builds the detail from the same JSON fields the detail screen receives. In these
        // tests DownloadType "J" yields page images and "E" an EPUB, and PreviewRange is a string.
        val detail = Gson().fromJson("""{"DocID":"$docId","Title":"t","ISBN":"","DownloadType":"$downloadType","PreviewRange":"$previewRange","PublisherID":"P02"}""", BookDetail::class.java)
        // The tests always pass "NCU" and an empty string as the last two arguments; the preview
        // flag comes from the caller.
        detail.showInViewer(shownFragment(main), preview, false, "NCU", "")
        // AppHost.follow returns the activity that main started, which is the viewer showInViewer
        // just launched.
        val viewer = AppHost.follow(main) as ViewerActivity
        // This settles long enough for downloads to finish before callers assert. Checks that need
        // more time still poll with AppHost.until.
        AppHost.settle(6000)
        return viewer
    }

    @Test
    fun aBookOpensAsPageImagesDownloadedIntoItsFolder() {
        val viewer = openBook("B0002", "J")

        val folder = File(Utils.getBookFolderPath(viewer, "J", "B0002"))
        // B0002 has four pages, so the folder must hold exactly 0.jpg to 3.jpg. Non-jpg files such
        // as Text.json are filtered out before the sets are compared.
        assertEquals((0..3).map { "$it.jpg" }.toSet(), folder.list()!!.filter { it.endsWith(".jpg") }.toSet())
        assertTrue(File(folder, "Text.json").readText().contains("陣列以連續"))
        val pages = viewer.findViewById<RecyclerView>(R.id.listView)
        // The adapter holds one item per page in portrait, and the total label shows that same
        // count of 4.
        assertEquals(4, pages.adapter!!.itemCount)
        assertEquals("4", viewer.findViewById<android.widget.TextView>(R.id.totalPage).text.toString())
        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Viewer/GetMetaZip") })
        // Completion is reported exactly once for one opening.
        assertEquals(1, StandInServer.requests().count { it.endsWith("/DownloadCompleted") })
    }

    @Test
    fun aBookmarkIsAddedAndDeletedForTheShownPage() {
        val viewer = openBook("B0002", "J")
        // This tap on rlt_direction comes first here and in most tests below, before any of the
        // bars' buttons are used.
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        val bookmark = viewer.findViewById<View>(R.id.viewer_btn_bookmark)

        // Page 0 is shown, and the server already holds a mark on page 2 for this reader. The
        // first tap adds page 0, so the list reads [0, 2].
        bookmark.performClick()
        AppHost.settle()
        assertEquals("新增書籤成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(0, 2), marks())

        // A second tap on the same page deletes only that page's mark, leaving the server's own
        // [2].
        bookmark.performClick()
        AppHost.settle()
        assertEquals(listOf(2), marks())
    }

    @Test
    fun inLandscapeTheBookShowsSpreadsAndASpreadsBookmarkTakesBothPages() {
        org.robolectric.RuntimeEnvironment.setQualifiers("+land")
        org.robolectric.util.ReflectionHelpers.setStaticField(com.facebook.FacebookSdk::class.java, "applicationContext", org.robolectric.RuntimeEnvironment.getApplication())   // the SDK, set up once a sandbox, holds an earlier run's application, not turned
        val viewer = openBook("B0002", "J")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        val pages = viewer.findViewById<RecyclerView>(R.id.listView)
        // In landscape the adapter pairs pages into spreads, so four pages give three items. The
        // bookmark checks below show that item 1 holds pages 1 and 2.
        assertTrue(pages.adapter is com.bravonor.airitireader.ReaderViewer.ViewerAdapterLandscape)
        assertEquals(3, pages.adapter!!.itemCount)

        pages.scrollToPosition(1)
        // On spread 1, currentPageNumber is its left page, 1. The spread already contains the
        // marked page 2, so the first tap deletes that mark instead of adding one.
        AppHost.until { viewer.viewerFragment.currentPageNumber == 1 && marks() == listOf(2) }
        val bookmark = viewer.findViewById<View>(R.id.viewer_btn_bookmark)
        bookmark.performClick()
        AppHost.until { marks().isEmpty() }
        // Settling here lets the deletion finish before the next tap, which must then mark both
        // pages of the spread, giving [1, 2].
        AppHost.settle(1000)
        bookmark.performClick()
        AppHost.until { marks() == listOf(1, 2) }

        // a spread whose pages are gone is shown again once they are downloaded
        fun spread() = ((pages.findViewHolderForAdapterPosition(1) as com.bravonor.airitireader.ReaderViewer.ViewerAdapterLandscape.ViewHolderLandscape).photoImg.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
        val shown = spread()!!
        val folder = File(Utils.getBookFolderPath(viewer, "J", "B0002"))
        // Both of the spread's page files are deleted and the item is rebound. The wait needs a
        // new bitmap object of the original width, which tells a redrawn spread from the one kept
        // in shown.
        File(folder, "1.jpg").delete()
        File(folder, "2.jpg").delete()
        pages.adapter!!.notifyItemChanged(1)
        AppHost.until { spread().let { it != null && it !== shown && it.width == shown.width } }
        // The total label counts pages, not spreads, so it reads "3" for this three-page book in
        // landscape.
        assertEquals("3", openBook("P0001", "J").findViewById<TextView>(R.id.totalPage).text.toString())   // an odd page count
    }

    /**
     * The currentPage label is 1-based: list position 1 shows "2".
     */
    private fun page(viewer: ViewerActivity) = viewer.findViewById<TextView>(R.id.currentPage).text.toString()

    /** The texts of a list's rows. */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { AppHost.texts(list.getChildAt(it)) }

    @Test
    fun pagesTurnBySwipeAndSeekBarAcrossAndDownAndTheBarsToggleOnATap() {
        val viewer = openBook("B0002", "J")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        val pages = viewer.findViewById<RecyclerView>(R.id.listView)

        pages.scrollToPosition(1)
        AppHost.until { page(viewer) == "2" }

        // The drag is played through the bar's own listener as a user would make it: start, a
        // change with fromUser true, then stop. Progress 3 is the zero-based page shown as "4".
        val seek = viewer.findViewById<SeekBar>(R.id.seekBar)
        val user = shadowOf(seek).onSeekBarChangeListener
        user.onStartTrackingTouch(seek)
        seek.progress = 3
        user.onProgressChanged(seek, 3, true)
        user.onStopTrackingTouch(seek)
        // The wait covers both the label and the list, whose last visible item must reach position
        // 3.
        AppHost.until { page(viewer) == "4" && (pages.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() == 3 }
        // After a seek jump, backPage is visible, and tapping it returns to the page left from,
        // "2".
        val back = viewer.findViewById<View>(R.id.backPage)
        assertEquals(View.VISIBLE, back.visibility)
        back.performClick()
        AppHost.settle(1000)
        AppHost.until { page(viewer) == "2" }

        // Each tap on transferHorizontal toggles the list's orientation. The first tap turns it
        // vertical and shows a toast; the second turns it horizontal again.
        viewer.findViewById<View>(R.id.transferHorizontal).performClick()
        assertEquals(RecyclerView.VERTICAL, (pages.layoutManager as LinearLayoutManager).orientation)
        assertEquals("直向閱讀", ShadowToast.getTextOfLatestToast())
        viewer.findViewById<View>(R.id.transferHorizontal).performClick()
        assertEquals(RecyclerView.HORIZONTAL, (pages.layoutManager as LinearLayoutManager).orientation)

        val toolbar = viewer.findViewById<View>(R.id.toolbar)
        // Taps on the page image toggle the toolbar between INVISIBLE and VISIBLE.
        val shown = pages.findViewHolderForAdapterPosition(1) as com.bravonor.airitireader.ReaderViewer.ViewerAdapter.ViewHolder
        shown.mImg.performClick()
        assertEquals(View.INVISIBLE, toolbar.visibility)
        shown.mImg.performClick()
        assertEquals(View.VISIBLE, toolbar.visibility)
    }

    @Test
    fun theCatalogListsContentsBookmarksAndNotesAndATapGoesToThePage() {
        val viewer = openBook("B0002", "J")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        viewer.findViewById<View>(R.id.viewer_btn_catalog).performClick()
        AppHost.settle()

        val toc = viewer.findViewById<RecyclerView>(R.id.catalogRecyclerView)
        // Tapping the first contents row expands the list to five rows. Row 3 is a chapter whose
        // page label is "3", and tapping it turns to that page.
        toc.getChildAt(0).performClick()
        AppHost.until { rows(toc).size == 5 }
        assertEquals(listOf("第三章 樹", "3"), rows(toc)[3])
        toc.getChildAt(3).performClick()
        AppHost.until { page(viewer) == "3" }

        viewer.findViewById<View>(R.id.viewer_btn_catalog).performClick()
        viewer.findViewById<View>(R.id.catalog_tab_bookmark).performClick()
        val marks = viewer.findViewById<RecyclerView>(R.id.bookMarkRecyclerView)
        // Bookmarks come from the server and are shown 1-based, so the server's mark on page 2
        // appears as the row "3".
        AppHost.until { rows(marks) == listOf(listOf("3")) }

        viewer.findViewById<View>(R.id.catalog_tab_note).performClick()
        val notes = viewer.findViewById<RecyclerView>(R.id.totalNoteRecyclerView)
        // The note row joins its page label and text. Tapping it turns to page "4" and opens the
        // note panel.
        AppHost.until { rows(notes).map { it.joinToString() } == listOf("4, 圖可以有環") }
        notes.getChildAt(0).performClick()
        AppHost.until { page(viewer) == "4" && viewer.noteFragment.isVisible }
    }

    @Test
    fun aTextNoteIsAddedListedAndDeletedAndAnEmptyOneRefused() {
        val viewer = openBook("B0002", "J")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        viewer.findViewById<View>(R.id.viewer_btn_note).performClick()
        AppHost.until { viewer.noteFragment.isVisible }
        val input = viewer.findViewById<TextView>(R.id.note_input_bar)
        val send = viewer.findViewById<View>(R.id.send_btn)
        val list = viewer.findViewById<RecyclerView>(R.id.noteList)

        // Sending with an empty input must not reach the server: no AddNote request appears even
        // after settling.
        send.performClick()
        AppHost.settle(1000)
        assertTrue(StandInServer.requests().none { it.contains("/AddNote") })

        input.text = "陣列要連續存放"
        send.performClick()
        // The note is stored under page 0, the zero-based page shown. It must also appear in the
        // panel's list.
        AppHost.until { notesOnServer(0) == listOf("陣列要連續存放") }
        AppHost.until { rows(list).any { it.contains("陣列要連續存放") } }

        // The row's delete button removes the note from the server, and the list's adapter then
        // empties.
        list.getChildAt(0).findViewById<View>(R.id.btn_delete).performClick()
        AppHost.until { notesOnServer(0).isEmpty() }
        assertEquals(0, list.adapter!!.itemCount)
    }

    /** The reader's notes on a page of B0002 as the server lists them. */
    private fun notesOnServer(page: Int): List<String> {
        // The service takes its arguments in the query string, even though the request is a POST.
        val conn = java.net.URL("https://www.reader-service.example/BravonorService/api/Viewer/GetNote/?SourceSys=B&DocID=B0002&MemberAccount=reader@example.org&PageNumV=$page").openConnection() as java.net.HttpURLConnection
        conn.requestMethod = "POST"
        // The notes are read by matching each "Note" string value in the raw response rather than
        // by parsing JSON; no match gives an empty list.
        return Regex("\"Note\":\"([^\"]*)\"").findAll(conn.inputStream.reader().readText()).map { it.groupValues[1] }.toList()
    }

    @Test
    fun theBooksTextIsSearchedAndAHitGoesToItsPage() {
        val viewer = openBook("B0002", "J")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        viewer.findViewById<View>(R.id.viewer_btn_catalog).performClick()
        AppHost.settle()
        viewer.findViewById<View>(R.id.catalog_search).performClick()
        AppHost.settle()
        val query = viewer.findViewById<TextView>(R.id.searchView)

        // Searching with an empty query only shows a toast asking for text.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("請輸入字串", ShadowToast.getTextOfLatestToast())

        query.text = "節點"
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val hits = viewer.findViewById<RecyclerView>(R.id.contentList)
        // The first text of each hit row is its page label, so the hits are on pages "2" and "3".
        // Tapping the second hit turns to "3".
        AppHost.until { rows(hits).map { it.first() } == listOf("2", "3") }
        hits.getChildAt(1).performClick()
        AppHost.until { page(viewer) == "3" }
    }

    @Test
    fun theLastPageReadIsRestoredFromTheRecordKeptWhileReading() {
        val main = AppHost.launch() as FragmentActivity
        val detail = Gson().fromJson("""{"DocID":"P0001","Title":"t","ISBN":"","DownloadType":"J","PreviewRange":"0","PublisherID":"P02"}""", BookDetail::class.java)
        detail.showInViewer(shownFragment(main), false, false, "NCU", "")
        // Robolectric.buildActivity on the started intent is used here instead of AppHost.follow.
        // It keeps the ActivityController, so the test can pause, stop and destroy the viewer
        // itself.
        val reading = Robolectric.buildActivity(ViewerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val viewer = reading.get()
        // Reading is recorded from StartReadRecord on; the last-page checks below depend on that
        // record.
        AppHost.until { StandInServer.requests().any { it.endsWith("/StartReadRecord") } }
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        // scrolled again until it holds: the pages and the last page read may still arrive and reset the list (right to left: page 3 is listed first)
        AppHost.until { viewer.findViewById<RecyclerView>(R.id.listView).scrollToPosition(0); page(viewer) == "3" }
        // The fragment's static scheduler is read by reflection because it is private.
        val minute = com.bravonor.airitireader.ReaderViewer.ViewerFragment::class.java.getDeclaredField("scheduler").apply { isAccessible = true }.get(null) as java.util.concurrent.ScheduledThreadPoolExecutor
        // single() requires exactly one queued task. Removing it before running it keeps the
        // scheduler from running it a second time.
        minute.queue.single().also { minute.remove(it) }.run()   // the minute's update, now
        // The server keeps the zero-based page: the page labelled "3", the file 2.jpg, is stored
        // as "2".
        AppHost.until { AppHost.page("https://www.reader-service.example/BravonorService/api/Viewer/GetLastPagePdf?AccountID=reader@example.org&PublicationID=P0001", "").trim() == "2" }

        // Leaving and destroying the viewer closes the record with UpdateReadRecord, which the
        // reopening below restores from.
        viewer.findViewById<View>(R.id.viewerBack).performClick()
        reading.pause().stop().destroy()
        AppHost.until { StandInServer.requests().any { it.endsWith("/UpdateReadRecord") } }

        val again = openBook("P0001", "J")
        AppHost.until { page(again) == "3" }
    }

    /** An article's detail as the detail screen has it, opened from there as it opens it. */
    private fun openArticle(docId: String): ViewerActivity {
        val main = AppHost.launch() as FragmentActivity
        // An article's detail needs only DocID and DocName, and showInViewer takes only the
        // fragment. Callers do their own waiting.
        Gson().fromJson("""{"DocID":"$docId","DocName":"t"}""", ArticleDetail::class.java).showInViewer(shownFragment(main))
        return AppHost.follow(main) as ViewerActivity
    }

    @Test
    fun anArticleOpensWithItsTextAndPageImagesLeftToRight() {
        val main = AppHost.launch() as FragmentActivity
        Gson().fromJson("""{"DocID":"A0001","DocName":"t"}""", ArticleDetail::class.java).showInViewer(shownFragment(main))
        val reading = Robolectric.buildActivity(ViewerActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val viewer = reading.get()
        // Article pages go into the same folder layout as a "J" book, keyed by the article's
        // DocID.
        val folder = File(Utils.getBookFolderPath(viewer, "J", "A0001"))
        AppHost.until { File(folder, "0.jpg").exists() && File(folder, "1.jpg").exists() && File(folder, "Text.json").exists() }

        assertTrue(File(folder, "Text.json").readText().contains("二、方法"))
        assertEquals("2", viewer.findViewById<TextView>(R.id.totalPage).text.toString())
        // An article lists its pages left to right, 0.jpg then 1.jpg, unlike the right-to-left
        // P0001.
        assertEquals(listOf("0.jpg", "1.jpg"), viewer.viewerFragment.filePathList.map { File(it).name })
        assertEquals(2, viewer.findViewById<RecyclerView>(R.id.listView).adapter!!.itemCount)

        reading.pause()   // the download progress kept on leaving: both pages of two
        // The value is read back with SPreferences under the key made of the DocID and
        // "_progress".
        assertEquals(100, com.bravonor.airitireader.utils.SPreferences(viewer).getValueInt("A0001_progress"))
    }

    @Test
    fun aPagesSummaryKeySentencesAndKeywordsComeFromItsTextAndLeadToRelatedWorks() {
        val viewer = openArticle("A0001")
        // This waits until textTreeMap has two entries and the total reads "2", so the text the
        // advanced panels draw from is in place.
        AppHost.until { viewer.viewerFragment.textTreeMap?.size == 2 && viewer.findViewById<TextView>(R.id.totalPage).text.toString() == "2" }
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        val sentence = "一、緒論：圖書館借閱量受季節與課程影響。"

        // The summary panel shows the page's summary sentence, and summary_copy puts exactly that
        // text on the clipboard.
        viewer.findViewById<View>(R.id.viewer_btn_advanced).performClick()
        viewer.findViewById<View>(R.id.lyt_advanced_summary).performClick()
        val summary = viewer.findViewById<TextView>(R.id.text_summary)
        AppHost.until { summary.text.toString() == sentence }
        viewer.findViewById<View>(R.id.summary_copy).performClick()
        val clipboard = viewer.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals(sentence, clipboard.primaryClip!!.getItemAt(0).text.toString())
        viewer.findViewById<View>(R.id.backView).performClick()
        // Each panel is closed and settled before the next is opened from the advanced menu.
        AppHost.settle(500)

        viewer.findViewById<View>(R.id.viewer_btn_advanced).performClick()
        viewer.findViewById<View>(R.id.lyt_advanced_sentence).performClick()
        val sentences = viewer.findViewById<RecyclerView>(R.id.sentenceRecyclerView)
        // The key-sentence list's first row text must be the same sentence as the summary.
        AppHost.until { rows(sentences).map { it.first() } == listOf(sentence) }
        viewer.findViewById<View>(R.id.sentence_backView).performClick()
        AppHost.settle(500)

        viewer.findViewById<View>(R.id.viewer_btn_advanced).performClick()
        viewer.findViewById<View>(R.id.lyt_advanced_keyword).performClick()
        val keywords = viewer.findViewById<RecyclerView>(R.id.keywordRecyclerView)
        AppHost.until { rows(keywords).size == 3 }
        // Each keyword row's last text is the keyword; three are listed, in this order.
        assertEquals(listOf("借閱量", "圖書館", "季節"), rows(keywords).map { it.last() })
        // Analyzing before any keyword is tapped only shows a toast.
        viewer.findViewById<View>(R.id.keyword_analyze).performClick()
        assertEquals("沒有選擇關鍵詞", ShadowToast.getTextOfLatestToast())
        (keywords.getChildAt(0).findViewById<android.view.ViewGroup>(R.id.items)).getChildAt(0).performClick()
        viewer.findViewById<View>(R.id.keyword_analyze).performClick()
        val related = viewer.findViewById<RecyclerView>(R.id.articleSearchRecyclerView)
        // After a keyword chip in row 0 is tapped, analysis lists related works, one of whose rows
        // has this title.
        AppHost.until { rows(related).flatten().contains("以圖神經網路預測圖書借閱量") }

        // page 2's keywords, none tapped: the analyze button asks for one, not for page 1's
        viewer.findViewById<View>(R.id.articleSearch_backView).performClick()
        viewer.findViewById<View>(R.id.keyword_backView).performClick()
        AppHost.settle(500)
        viewer.findViewById<RecyclerView>(R.id.listView).scrollToPosition(1)
        AppHost.until { page(viewer) == "2" }
        viewer.findViewById<View>(R.id.viewer_btn_advanced).performClick()
        viewer.findViewById<View>(R.id.lyt_advanced_keyword).performClick()
        // The toast log is cleared so the next assertion cannot pass on the identical toast from
        // page 1.
        ShadowToast.reset()
        viewer.findViewById<View>(R.id.keyword_analyze).performClick()
        assertEquals("沒有選擇關鍵詞", ShadowToast.getTextOfLatestToast())
    }

    /** The reader's drawing on page 0 of B0002 as the server gives it, null when it has none. */
    private fun drawingOnServer(): ByteArray? {
        val conn = java.net.URL("https://www.reader-service.example/BravonorService/api/Viewer/GetPageMemoImage?PublicationID=B0002&PageNo=0&Account=reader@example.org").openConnection() as java.net.HttpURLConnection
        // Only a 200 response counts as a drawing; any other status gives null, which the tests
        // read as "no drawing".
        return if (conn.responseCode == 200) conn.inputStream.readBytes() else null
    }

    /** A finger's stroke across a view. */
    private fun stroke(view: View) {
        val t = android.os.SystemClock.uptimeMillis()
        // The stroke goes down at (20, 20), moves to (60, 60) and lifts at (100, 100). Each event
        // time is offset by the same number of milliseconds from one uptime base.
        listOf(android.view.MotionEvent.ACTION_DOWN to 20f, android.view.MotionEvent.ACTION_MOVE to 60f, android.view.MotionEvent.ACTION_UP to 100f)
            .forEach { (action, at) -> view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + at.toLong(), action, at, at, 0)) }
    }

    private fun drawTab(viewer: ViewerActivity) {
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        viewer.findViewById<View>(R.id.viewer_btn_note).performClick()
        AppHost.until { viewer.noteFragment.isVisible }
        // The drawing sub-tab inside the note panel is selected, and settling lets its view attach
        // before it is touched.
        viewer.findViewById<View>(R.id.subDraw_btn).performClick()
        AppHost.settle(500)
    }

    @Test
    fun aDrawingIsSavedUploadedDownloadedOnOpenAndDeletedWhenThePageIsEmptied() {
        var viewer = openBook("B0002", "J")
        val png = File(Utils.getBookFolderPath(viewer, "J", "B0002"), "0.png")
        // Deleting the local file first means only the stroke made here can produce 0.png.
        png.delete()
        drawTab(viewer)
        stroke(viewer.findViewById(R.id.draw_paint))
        viewer.findViewById<View>(R.id.note_back).performClick()
        // Leaving the panel saves the drawing locally and uploads it. The wait ends only when the
        // server copy equals the file byte for byte.
        AppHost.until { png.exists() && drawingOnServer()?.contentEquals(png.readBytes()) == true }

        png.delete()
        // With the local copy deleted, reopening must download the same bytes back into 0.png.
        viewer = openBook("B0002", "J")
        AppHost.until { png.exists() && drawingOnServer()?.contentEquals(png.readBytes()) == true }

        drawTab(viewer)
        viewer.noteFragment.requireView().findViewById<View>(R.id.delete_btn).performClick()
        // Exactly one dialog with this prompt must be showing; its positive button confirms
        // clearing the page.
        val confirm = dialogs("你確定要刪除此頁所有的畫線筆跡嗎?").single() as androidx.appcompat.app.AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The count reaches 2 with the upload from the first session and the one sent for the
        // cleared page.
        AppHost.until { StandInServer.requests().count { it.endsWith("/SetPageMemoImage") } == 2 }
        viewer.findViewById<View>(R.id.note_back).performClick()
        // Once the panel is left, the emptied page has no local file and the server has no
        // drawing.
        AppHost.until { !png.exists() && drawingOnServer() == null }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // the legacy shadow decodes a missing file too
    fun aSpreadsDrawingKeepsItsPageThatHasOneWhenTheOtherHasNone() {
        org.robolectric.RuntimeEnvironment.setQualifiers("+land")
        // The same static reset as in the landscape test above is needed for this landscape run.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.facebook.FacebookSdk::class.java, "applicationContext", org.robolectric.RuntimeEnvironment.getApplication())
        val viewer = openBook("B0002", "J")
        viewer.findViewById<RecyclerView>(R.id.listView).scrollToPosition(1)
        AppHost.until { viewer.viewerFragment.currentPageNumber == 1 }
        // Drawings are stored beside the page images with .png in place of .jpg; both lists are
        // indexed by spread.
        val left = File(viewer.viewerFragment.doubleLeftList[1].replace(".jpg", ".png"))
        val right = File(viewer.viewerFragment.doubleRightList[1].replace(".jpg", ".png"))
        right.delete()
        // The left page gets a 40 by 40 all-red drawing, and the right page gets none.
        left.outputStream().use { android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }

        drawTab(viewer)
        // Opening the drawing tab and leaving without a stroke must not delete the left page's
        // drawing.
        viewer.findViewById<View>(R.id.note_back).performClick()   // looked at, not drawn on
        AppHost.settle(1000)
        assertTrue(left.exists())

        drawTab(viewer)
        stroke(viewer.findViewById(R.id.draw_paint))
        viewer.findViewById<View>(R.id.note_back).performClick()
        AppHost.until { right.exists() }
        // After a stroke on the spread, the right page's file is written, while the left page
        // keeps its own red pixels.
        assertEquals(android.graphics.Color.RED, android.graphics.BitmapFactory.decodeFile(left.path).getPixel(1, 1))
    }

    @Test
    fun aPagesAudioIsChosenListedAndPlayedFromItsPage() {
        val viewer = openBook("B0002", "J")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()
        val media = viewer.findViewById<View>(R.id.viewer_btn_media)
        // The media button is used only once it has become visible.
        AppHost.until { media.visibility == View.VISIBLE }

        media.performClick()
        assertEquals(View.VISIBLE, viewer.findViewById<View>(R.id.media_selector).visibility)
        viewer.findViewById<View>(R.id.audio_btn).performClick()
        AppHost.until { viewer.mediaExoplayerFragment.isVisible }
        assertEquals("音檔", viewer.findViewById<TextView>(R.id.media_exo_title).text.toString())
        val tracks = viewer.findViewById<RecyclerView>(R.id.media_exo_list)
        // Each track row's second text is its MediaID, including the backslash, as the service
        // names it.
        AppHost.until { rows(tracks).map { it[1] } == listOf("1\\list.wav", "2\\tree.wav") }
        // The second track belongs to zero-based page 2, so tapping it turns to the page labelled
        // "3".
        tracks.getChildAt(1).performClick()
        AppHost.until { page(viewer) == "3" }
        val player = viewer.findViewById<com.google.android.exoplayer2.ui.PlayerView>(R.id.media_exo_player).player!!
        assertEquals(1, player.currentWindowIndex)
        // The player's item URI is built from DocID, the zero-based PageNumV and the MediaID.
        assertTrue(player.getMediaItemAt(1).playbackProperties!!.uri.toString().endsWith("/DownloadPageMedia?DocID=B0002&PageNumV=2&MediaID=2\\tree.wav"))
        AppHost.until { player.duration == 1000L }   // the stand-in answered that request with the page's file (one second of WAV)
    }

    /** The bridge the EPUB renderer's JavaScript calls. */
    private fun bridge(viewer: ViewerActivity) =
        shadowOf(viewer.findViewById<android.webkit.WebView>(R.id.webview)).getJavascriptInterface("javaScriptCallToAndroid") as EpubViewerFragment.JavaScriptInterface

    @Test
    fun anEpubIsDownloadedUnpackedAndItsAnnotationsKeptAndSyncedThroughTheBridge() {
        var js = bridge(openBook("B0003", "E"))
        // The bridge reports both progress values as strings, and the book is ready only when both
        // read "100" and a last-read record is returned.
        AppHost.until { js.getDownloadProgress() == "100" && js.getUnzipProgress() == "100" && js.GetLastReadEpub() != null }
        val opf = File(js.getBookFilePath())
        // getBookFilePath points to the unpacked package's .opf file, which must exist.
        assertTrue(opf.path, opf.name.endsWith(".opf") && opf.exists())

        // Local notes are stored and returned as the same JSON string, unchanged.
        js.saveNotesToLocal("""[{"text":"Linear models"}]""")
        assertEquals("""[{"text":"Linear models"}]""", js.getNoteFromLocal())
        assertTrue(js.AddNoteEpubs("""[{"Chapter":"2","Paragraph":"1","DataCode":"n1","MarkColor":"0","Memo":"重點","NoteTime":"20261216080000","Epubcfi":"epubcfi(/6/4!/4/2)"}]"""))
        // Each add call returns true once the entry is accepted. The reopening below reads these
        // entries back from the bridge's getters.
        assertTrue(js.AddBookMarkEpubs("""[{"Type":"Mark","Chapter":"2","Paragraph":"1","Memo":"","NoteTime":"20261216080100","Epubcfi":"epubcfi(/6/4!/4/2)"}]"""))
        assertTrue(js.AddLastReadEpub("epubcfi(/6/4!/4/2)", "Linear models", "2"))

        val again = openBook("B0003", "E")
        js = bridge(again)
        AppHost.until { js.getUnzipProgress() == "100" && js.GetNoteEpub()?.contains("重點") == true }
        assertTrue(js.GetBookMarkEpub()!!.contains("20261216080100"))
        assertTrue(js.GetLastReadEpub()!!.contains("\"Chapter\":\"2\""))
        assertTrue(File(js.getBookFilePath()).exists())
        // Across both openings the EPUB is downloaded once, so the second opening reuses what the
        // first one left.
        assertEquals(1, StandInServer.requests().count { it.endsWith("/DownloadEpub") })
    }

    /** The dialogs showing a text that starts so. */
    private fun dialogs(text: String) = org.robolectric.shadows.ShadowDialog.getShownDialogs()
        .filter { it.isShowing && AppHost.texts(it.window!!.decorView).any { t -> t.startsWith(text) } }

    /** The reading-break alerts showing. */
    private fun breakAlerts() = dialogs("你已經閱讀")

    @Test
    fun theReadingBreakAlarmRingsAfterTheMinutesSetInSettings() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // The settings are saved before the book opens. The minutes are stored as the string "45".
        app.saveSetting("alarm_enabled", true)
        app.saveSetting("alarm_time", "45")
        openBook("B0002", "J")
        // The main looper's shadow serves as the clock, so idling it fires the viewer's delayed
        // alarm.
        val clock = shadowOf(android.os.Looper.getMainLooper())

        // At 44 minutes no alert shows; one more minute brings exactly one.
        clock.idleFor(java.time.Duration.ofMinutes(44))
        assertTrue(breakAlerts().isEmpty())
        clock.idleFor(java.time.Duration.ofMinutes(1))
        val alert = breakAlerts().single() as androidx.appcompat.app.AlertDialog
        assertEquals("你已經閱讀45分鐘了歐，休息一下吧!", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())

        // Dismissing the alert restarts the timer. After another 45 minutes exactly one alert is
        // showing, and it is a new dialog, since the dismissed one no longer shows.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        clock.idleFor(java.time.Duration.ofMinutes(45))
        assertEquals(1, breakAlerts().size)
        assertTrue(breakAlerts().single() !== alert)
    }

    /** The bookmarked pages the server holds for the reader in B0002. */
    private fun marks(): List<Int> =
        Regex("\"PageNumV\":(\\d+)").findAll(java.net.URL("https://www.reader-service.example/BravonorService/api/Viewer/GetBookMark?DocID=B0002&Account=reader@example.org").readText())
            .map { it.groupValues[1].toInt() }.toList()
}

/** The rules the reader rests on: the book's direction, the preview limit, an EPUB zip reused only at the size downloaded. */
@RunWith(RobolectricTestRunner::class)
class ReaderPageRulesTest {

    /**
     * The same setup as ReaderJobsTest: a started host, a reset StandInServer and a saved login
     * before each test.
     */
    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
        AppHost.saveLogin("reader@example.org", "reader123")
    }

    private fun open(docId: String, preview: Boolean, previewRange: String, downloadType: String = "J"): ViewerActivity {
        val main = AppHost.launch() as FragmentActivity
        val detail = Gson().fromJson("""{"DocID":"$docId","Title":"t","ISBN":"","DownloadType":"$downloadType","PreviewRange":"$previewRange","PublisherID":"P02"}""", BookDetail::class.java)
        // The fragment is found the same way as in shownFragment in ReaderJobsTest.
        detail.showInViewer(main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.first(), preview, false, "NCU", "")
        val viewer = AppHost.follow(main) as ViewerActivity
        AppHost.settle(6000)
        return viewer
    }

    @Test
    fun aRightToLeftBookListsItsLastPageFirst() {
        val viewer = open("P0001", false, "0")

        val first = viewer.viewerFragment.filePathList.first()
        // In this right-to-left book of three pages, the first file listed is the last page,
        // 2.jpg. The label still reads "1" on opening.
        assertTrue(first, first.endsWith("/P0001/2.jpg"))
        assertEquals("1", viewer.findViewById<TextView>(R.id.currentPage).text.toString())
    }

    @Test
    fun aPreviewStopsAtItsRangeAndGoesBack() {
        // A preview of B0002 with range "50" is opened, and item 3 is reached directly.
        val viewer = open("B0002", true, "50")
        viewer.findViewById<View>(R.id.rlt_direction).performClick()

        viewer.findViewById<RecyclerView>(R.id.listView).scrollToPosition(3)
        AppHost.settle()
        val alert = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Reaching a page past the preview range shows this alert. Confirming it takes the reader
        // back to the page labelled "2".
        assertEquals("試閱服務僅提供前10%內容，謝謝!", alert.findViewById<TextView>(android.R.id.message)!!.text.toString())
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        assertEquals("2", viewer.findViewById<TextView>(R.id.currentPage).text.toString())
    }

    @Test
    fun anEpubZipIsReusedOnlyAtTheSizeDownloaded() {
        // The lambda recounts on every call, so each assertion sees the log at that moment.
        val downloads = { StandInServer.requests().count { it.endsWith("/DownloadEpub") } }
        val viewer = open("B0003", false, "0", "E")
        val zip = File(Utils.getEpubFolderPath(viewer) + File.separator + Utils.getDirectoryPath() + File.separator + "B0003.zip")
        // The zip is complete when its length equals the size UserAccount holds for B0003.
        AppHost.until { zip.length() == com.bravonor.airitireader.integration.UserAccount.getInstance().getBookSize("B0003") }
        // A second opening with a zip of the recorded size does not download it again, so the
        // count stays at 1.
        open("B0003", false, "0", "E")
        assertEquals(1, downloads())

        // Setting the recorded size to 1 makes the zip's length differ, so the third opening
        // downloads again and the count becomes 2.
        com.bravonor.airitireader.integration.UserAccount.getInstance().setBookSize("B0003", 1)
        open("B0003", false, "0", "E")
        assertEquals(2, downloads())
    }
}
