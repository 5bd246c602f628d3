/*
 * Robolectric tests that drive MainActivity from launch through its bottom tabs, bookcase
 * sections, dialogs and scanner results, with StandInServer answering the app's requests and
 * recording their paths. Each test first sets shared preferences or an account through
 * AppHost.saveLogin and only then calls AppHost.launch, because the checks depend on what is
 * stored when the activity starts. The helpers shown, tap, list, section, choose and target find
 * the current fragment and its views. AppHost.settle and AppHost.until let queued work and server
 * answers reach the views before anything is asserted. Most assertions filter the visible texts
 * down to a few known titles, so other rows in the same list do not affect them.
 */
package com.bravonor.airitireader.tabs

import android.app.AlertDialog as FrameworkAlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.BookcaseFragment
import com.bravonor.airitireader.library.LibraryFragment
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.notification.NotificationFragment
import com.bravonor.airitireader.search.SearchFragment
import com.bravonor.airitireader.settings.SettingsFragment
import com.bravonor.airitireader.settings.BindingSettings.BindingSettingFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The tab jobs, each from the program's start through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class TabsJobsTest {

    /**
     * Runs before every test, so each test starts with a started AppHost, an empty request log, no
     * leftover borrow snapshot and the default account saved. Tests that need another account call
     * saveLogin again before launching.
     */
    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
        com.bravonor.airitireader.integration.ViewHistoryManager.borrow = null   // the app's process-wide snapshot, new for each run
        AppHost.saveLogin("reader@example.org", "reader123")
    }

    /**
     * The nav host's child manager holds the current destination, and its first fragment is taken
     * as the one on screen. The cast fails if fragment_host is not a NavHostFragment, and the
     * index throws if nothing has been navigated to yet.
     */
    private fun shown(activity: MainActivity): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment).childFragmentManager.fragments[0]

    /**
     * The bottom-navigation item ids are the destination ids, so clicking one navigates to that
     * destination. Settling before reading lets the navigation transaction commit, otherwise the
     * previous screen would be returned.
     */
    private fun tap(activity: MainActivity, id: Int): Fragment {
        activity.findViewById<View>(id).performClick()
        AppHost.settle()
        return shown(activity)
    }

    /**
     * Reads R.id.list from the screen shown at the time of the call, so a later call can return a
     * different list. requireView throws if that fragment has no view.
     */
    private fun list(activity: MainActivity): RecyclerView = shown(activity).requireView().findViewById(R.id.list)

    @Test
    fun eachTabOpensItsScreenAndBackGoesAsTheCodeSays() {
        val main = AppHost.launch() as MainActivity

        assertTrue(tap(main, R.id.libraryFragment) is LibraryFragment)
        assertTrue(tap(main, R.id.browseFragment) is BookcaseFragment)
        assertTrue(tap(main, R.id.searchFragment) is SearchFragment)
        assertTrue(tap(main, R.id.notificationFragment) is NotificationFragment)
        assertTrue(tap(main, R.id.settingsFragment) is SettingsFragment)

        // Going to the notifications tab after settings and then pressing back lands on the
        // bookcase, not on settings, so back does not retrace the order of the taps.
        tap(main, R.id.notificationFragment)
        main.onBackPressed()
        AppHost.settle(500)
        assertTrue(shown(main) is BookcaseFragment)
        main.onBackPressed()   // at home: the exit dialog
        // The cast assumes the exit dialog is an appcompat AlertDialog, and the text is compared
        // exactly.
        assertEquals("您確定要退出Sample Reader嗎？", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun theFirstPageFollowsTheBorrowedListAndTheFlags() {
        var main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is LibraryFragment)   // no history, no borrows yet

        tap(main, R.id.browseFragment)
        main.findViewById<View>(R.id.bookshelf_books).performClick()   // the borrowed section saves the list
        AppHost.settle()
        // A new launch chooses its first page again, now from the borrowed list that the tap above
        // saved.
        main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is BookcaseFragment)
        // Both borrowed titles appear on the relaunched bookcase, so the count of rows matching
        // either title is 2.
        assertEquals(2, AppHost.texts(list(main)).count { it == "海港的四季" || it == "給初學者的資料結構" })

        // The "fromBindingSetting" entry in "userdata" sends the next launch to the binding
        // screen. commit() writes it synchronously, so the launch that follows already sees it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("fromBindingSetting", "fromBS").commit()
        main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is BindingSettingFragment)
        main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is BookcaseFragment)   // the flag is used once
    }

    @Test
    fun aDeepLinkOpensThatBooksDetail() {
        val app = RuntimeEnvironment.getApplication()
        // The app's launch intent is given a URL whose host names the book, the way an outside
        // link would arrive.
        val link = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(Uri.parse("https://www.books.B0002.example/"))
        val start = Robolectric.buildActivity(MainActivity::class.java, link).create()
        // The callback is registered after create() but before start(), so the detail dialog that
        // opens later in the lifecycle is still recorded.
        val opened = detailsOpened(start.get())
        val main = start.start().postCreate(null).resume().visible().get()
        AppHost.settle()

        // The detail opened is B0002, taken from the link, while the shown destination underneath
        // is the search screen.
        assertEquals(listOf("B0002"), opened)
        assertTrue(shown(main) is SearchFragment)
    }

    /** The DOC_ID of each detail screen the activity opens from now on (a detail the stand-in cannot fill closes itself). */
    private fun detailsOpened(main: MainActivity): List<String?> {
        // The returned list is live: the callback adds to it whenever a dialog fragment is
        // created, so callers read it only after acting. The false flag limits it to fragments of
        // the activity's own manager, and a dialog without arguments adds null.
        val opened = mutableListOf<String?>()
        main.supportFragmentManager.registerFragmentLifecycleCallbacks(object : androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: androidx.fragment.app.FragmentManager, f: Fragment, savedInstanceState: android.os.Bundle?) {
                if (f is DialogFragment) opened.add(f.arguments?.getString("DOC_ID"))
            }
        }, false)
        return opened
    }

    @Test
    fun readingANotificationMarksItOnTheServerAndTheBadgeCountsTheRest() {
        var main = AppHost.launch() as MainActivity
        val screen = tap(main, R.id.notificationFragment)
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.notification_list)
        // Takes the first text of each laid-out row, so the order checked is the order the rows
        // were bound.
        assertEquals(listOf("到期提醒", "預約到館通知", "系統公告"), (0 until rows.childCount).map { AppHost.texts(rows.getChildAt(it))[0] })
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById<View>(R.id.notification_dot).visibility)   // IsRead "Y" on the server

        // Clicking the row's container is what marks it read. The dot then hides and a ReadNotice
        // request goes to the server.
        rows.getChildAt(0).findViewById<View>(R.id.notification_container).performClick()
        AppHost.settle()
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById<View>(R.id.notification_dot).visibility)
        assertTrue(StandInServer.requests().any { it.endsWith("/Notice/ReadNotice") })

        // Worked count after relaunch: three notices, one already read on the server and one just
        // read, leave a badge of 1.
        main = AppHost.launch() as MainActivity
        assertEquals(1, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).getBadge(R.id.notificationFragment)!!.number)
    }

    @Test
    fun returningABorrowedBookGivesTheCopyBack() {
        val main = AppHost.launch() as MainActivity
        tap(main, R.id.browseFragment)
        main.findViewById<View>(R.id.bookshelf_books).performClick()
        AppHost.settle()
        val rows = list(main)
        assertEquals(listOf("海港的四季", "給初學者的資料結構"), AppHost.texts(rows).filter { it == "海港的四季" || it == "給初學者的資料結構" })

        // A long press on the first borrowed row opens the item dialog. Its return_item row then
        // asks for confirmation, and the positive button sends the return.
        rows.getChildAt(0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.return_item).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(FrameworkAlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()

        assertEquals(listOf("給初學者的資料結構"), AppHost.texts(list(main)).filter { it == "海港的四季" || it == "給初學者的資料結構" })
        assertFalse(StandInServer.requests().none { it.endsWith("/Publication/Return") })
    }

    @Test
    fun theBorrowedBooksShowAsAGridFilterByClassificationAndDownloadAndALongPressDeletesTheDownload() {
        AppHost.saveLogin("muse@example.org", "muse2026")   // borrows P0801 (自然科學) and P0802 (語言文學)
        val app = RuntimeEnvironment.getApplication()
        // The folder comes from the same Utils path helper the reader uses, for download type "J"
        // and P0801. Writing one page file into it, and setting below the boolean keyed by the doc
        // id, is what makes P0801 count as downloaded.
        val folder = java.io.File(com.bravonor.airitireader.ReaderViewer.Helper.Utils.getBookFolderPath(app, "J", "P0801"))
        java.io.File(folder, "1.png").apply { parentFile!!.mkdirs() }.writeText("page")   // what a download of P0801 leaves
        com.bravonor.airitireader.utils.SPreferences(app).setValueBoolean("P0801", true)
        val main = AppHost.launch() as MainActivity
        tap(main, R.id.browseFragment)
        val titles = listOf("星圖導航入門", "夜空星圖手冊")
        assertEquals(titles, section(main, R.id.bookshelf_books).filter { it in titles })

        // A lambda rather than a value, so each call reads the adapter's current models.
        // distinct() turns the rows into the set of model kinds in first-seen order.
        val rows = { (list(main).adapter as com.bravonor.airitireader.list.GenericMutableAdapter<*>).resultList.map { it.javaClass.simpleName }.distinct() }
        assertEquals(listOf("CompactRecordListItemModel"), rows())   // a grid at first
        // Waits until at least one cover image has a drawable, so later checks do not race image
        // loading.
        AppHost.until { list(main).findViewById<android.widget.ImageView>(R.id.compact_record_image)?.drawable != null }   // with their covers
        // sub_classification_display switches the layout. The list form then holds record items
        // with separators between them.
        main.findViewById<View>(R.id.sub_classification_display).performClick()
        AppHost.settle(300)
        assertEquals(listOf("RecordListItemModel", "SeparatorListItemModel"), rows())   // a list

        // Picking the second classification keeps only the second title, the book borrowed under
        // it.
        choose(main, "語言文學")
        assertEquals(titles.drop(1), AppHost.texts(list(main)).filter { it in titles })
        choose(main, "全部")   // the classification: all
        // After resetting the classification, the row 已下載 keeps only the first title, the book
        // given a page file and a true flag above.
        choose(main, "已下載")
        assertEquals(titles.take(1), AppHost.texts(list(main)).filter { it in titles })

        // Long-pressing that title, then choosing delete_book and confirming, removes the
        // download. The list under this filter then empties of both titles.
        target(list(main), titles[0], long = true).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_book).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(FrameworkAlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.until { AppHost.texts(list(main)).none { it in titles } }
        // The download folder is gone and no return request was sent, so deleting a download is
        // separate from returning the loan.
        assertFalse(folder.exists())
        assertTrue(StandInServer.requests().none { it.endsWith("/Publication/Return") })   // still borrowed
    }

    /** Opens the section's sub-classification chooser and picks the row titled [title] (the [nth] such row). */
    private fun choose(main: MainActivity, title: String, nth: Int = 0) {
        main.findViewById<View>(R.id.sub_classification_title).performClick()
        AppHost.settle(300)
        val choices = main.findViewById<RecyclerView>(R.id.level_2_recycler)
        // When the title is not among the laid-out children, the chooser is scrolled to its last
        // item so that later rows get bound.
        if (textView(choices, title) == null) choices.scrollToPosition(choices.adapter!!.itemCount - 1)   // the user scrolls down to it
        AppHost.settle(300)
        (0 until choices.childCount).map { choices.getChildAt(it) }.filter { textView(it, title) != null }[nth].performClick()
        // Waits for the chooser to close and the progress view to hide, so the list read next is
        // the filtered one.
        AppHost.until { main.findViewById<View>(R.id.sub_classification_dialog_container).visibility == View.GONE && !main.findViewById<View>(R.id.progress).isShown }
    }

    /**
     * Clicks a section button on the bookcase and returns every text in the list that section
     * shows.
     */
    private fun section(main: MainActivity, id: Int): List<String> {
        main.findViewById<View>(id).performClick()
        AppHost.settle()
        return AppHost.texts(list(main))
    }

    /** The view holding [text] or, up from it, the first that answers a click (long: a long press). */
    private fun target(root: View, text: String, long: Boolean = false): View {
        var view: View = textView(root, text)!!
        // Climbs from the text view through its parents until one answers the click kind asked
        // for. If none does, the cast of the top view's parent throws instead of looping.
        while (!(if (long) view.isLongClickable else view.hasOnClickListeners())) view = view.parent as View
        return view
    }

    /**
     * Long-presses the titled row, chooses return_item in its dialog and confirms. The favourites
     * and article-history tests use it too, so that dialog row is also how entries are removed
     * from those lists.
     */
    private fun removeByLongPress(main: MainActivity, title: String) {
        target(list(main), title, long = true).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.return_item).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(FrameworkAlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()
    }

    @Test
    fun theBookcaseOffersItsSectionsAndRecentReadingIsPrunedAgainstTheBorrowedList() {
        // Saves a login with a third argument, which the later assertions tie to a library that
        // has no recommendation section.
        AppHost.saveLogin("scholar@example.org", "scholar456", "ingram")
        val app = RuntimeEnvironment.getApplication()
        // History is stored as a JSON array under the account name plus "_entries". The second
        // entry is a book that this account has not borrowed.
        app.getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString("scholar@example.org_entries",
            """[{"DocID":"B0003","Title":"Machines That Learn","DownloadType":"E","BorrowCount":0},{"DocID":"P0001","Title":"海港的四季","DownloadType":"B","BorrowCount":0}]""").commit()
        val main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is BookcaseFragment)   // with history: the bookcase, recent reading
        val sections = AppHost.texts(shown(main).requireView())
        assertTrue(sections.containsAll(listOf("最近閱讀", "借閱中", "文章清單", "我的收藏")))
        assertFalse(sections.contains("推薦"))   // abcin only

        val recent = list(main)
        assertEquals(listOf("Machines That Learn"), AppHost.texts(recent).filter { it == "海港的四季" || it == "Machines That Learn" })   // not borrowed: pruned
        // Clicking the kept history entry starts the viewer activity, and its "docID" extra
        // carries the entry's DocID.
        target(recent, "Machines That Learn").performClick()
        AppHost.settle(300)
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals("B0003", viewer.getStringExtra("docID"))

        // under abcin the Bravonor books ("P" in their ids) show, the borrowed one only
        AppHost.saveLogin("reader@example.org", "reader123")
        app.getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString("reader@example.org_entries",
            """[{"DocID":"P0004","Title":"港都老街散步","DownloadType":"J","BorrowCount":0},{"DocID":"P0001","Title":"海港的四季","DownloadType":"B","BorrowCount":0}]""").commit()
        // Worked case: of P0004 and P0001 in history, only P0001 is borrowed, so only its title
        // survives on the relaunched recent list.
        assertEquals(listOf("海港的四季"), AppHost.texts(list(AppHost.launch() as MainActivity)).filter { it == "海港的四季" || it == "港都老街散步" })
    }

    @Test
    fun favouritesShowBooksThenArticlesAndALongPressRemovesOne() {
        val main = AppHost.launch() as MainActivity
        tap(main, R.id.browseFragment)
        // The title is found in the section opened by bookshelf_borrowed. Removing it there sends
        // a DelFavorite request and drops the row.
        assertTrue(section(main, R.id.bookshelf_borrowed).contains("給初學者的資料結構"))

        removeByLongPress(main, "給初學者的資料結構")

        assertTrue(StandInServer.requests().any { it.endsWith("/Publication/DelFavorite") })
        assertFalse(AppHost.texts(list(main)).contains("給初學者的資料結構"))
    }

    @Test
    fun favouritesChooseBooksOrArticles() {
        AppHost.saveLogin("muse@example.org", "muse2026")   // keeps P0801 and the article A0101
        // Sets the member-account flag before launch, so the screen reads it at start.
        com.bravonor.airitireader.utils.SPreferences(RuntimeEnvironment.getApplication()).setValueBoolean("hasMemberAccount", true)
        val main = AppHost.launch() as MainActivity
        tap(main, R.id.browseFragment)
        val titles = listOf("星圖導航入門", "行動閱讀器的離線快取設計")
        // The section first lists books, so the article title is absent until the article group's
        // row is chosen.
        assertEquals(titles.take(1), section(main, R.id.bookshelf_borrowed).filter { it in titles })   // the books first
        // Two rows share the title 全部, one per group, and index 1 picks the second.
        choose(main, "全部", 1)   // the articles' "all"
        assertEquals(titles.drop(1), AppHost.texts(list(main)).filter { it in titles })
        choose(main, "自然科學")   // a classification of the books
        assertEquals(titles.take(1), AppHost.texts(list(main)).filter { it in titles })
    }

    @Test
    fun theArticlesHistoryListsLastReadFirstAndALongPressRemovesOne() {
        val main = AppHost.launch() as MainActivity
        tap(main, R.id.browseFragment)
        val titles = listOf("Caching Page Images on Mobile Readers", "電子書閱讀行為之調查")
        // Both article titles appear in this order, the last read first.
        assertEquals(titles, section(main, R.id.bookshelf_articles).filter { it in titles })
        choose(main, "圖書資訊學")   // the articles' own classes
        assertEquals(titles.drop(1), AppHost.texts(list(main)).filter { it in titles })
        choose(main, "全部")

        // Removing the first title leaves only the second in the list.
        removeByLongPress(main, titles[0])

        assertEquals(titles.drop(1), AppHost.texts(list(main)).filter { it in titles })
    }

    @Test
    fun recommendationsShowPersonalKeywordAndBannerAndEachTapOpensItsDetail() {
        AppHost.saveLogin("muse@example.org", "muse2026")   // its own library STAR, its own books P0801 (kept) and P0802
        val main = AppHost.launch() as MainActivity
        // Registered before the tabs are used, so every detail opened from the recommendations is
        // recorded in order.
        val opened = detailsOpened(main)
        tap(main, R.id.browseFragment)
        main.findViewById<View>(R.id.bookshelf_recommendation).performClick()
        val rows = list(main)
        val models = (rows.adapter as com.bravonor.airitireader.list.GenericMutableAdapter<*>).resultList
        // Keyword rows arrive after the others, so the test waits for one before reading the model
        // list.
        AppHost.until { models.any { it is com.bravonor.airitireader.bookcase.listitemmodel.RecommendationKeywordListItemModel } }
        val personal = models.filterIsInstance<com.bravonor.airitireader.bookcase.listitemmodel.RecommendationPersonalListItemModel>().single()
        assertEquals(listOf("P0802"), personal.contents.map { it.docId })   // held by STAR, not kept
        val keyword = models.filterIsInstance<com.bravonor.airitireader.bookcase.listitemmodel.RecommendationKeywordListItemModel>()
            .single { it.recommendationKeyword.keyword == "星圖" }
        // The keyword row for 星圖 carries both books, P0801 then P0802.
        assertEquals(listOf("P0801", "P0802"), keyword.recommendationKeyword.docs!!.map { it.docId })
        // The banner row chosen is the one whose item is P0801. indexOfFirst gives -1 if there is
        // none.
        val banner = models.indexOfFirst { it is com.bravonor.airitireader.bookcase.listitemmodel.RecommendationBannerListItemModel && it.item.docId == "P0801" }

        // Each pair is an adapter position and the title to click inside that row. Null means the
        // whole banner row is clicked. Scrolling first makes the holder bound, since
        // findViewHolderForAdapterPosition returns null for an unbound row and the !! would throw.
        for ((position, title) in listOf(banner to null, models.indexOf(personal) to "夜空星圖手冊", models.indexOf(keyword) to "星圖導航入門")) {
            rows.scrollToPosition(position)
            AppHost.settle(300)
            val item = rows.findViewHolderForAdapterPosition(position)!!.itemView
            (if (title == null) item else target(item, title)).performClick()
            AppHost.settle(300)
        }
        // Expected order: banner P0801, personal row P0802, keyword row P0801.
        assertEquals(listOf("P0801", "P0802", "P0801"), opened)
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given string. A partial match does not count.
     */
    private fun textView(root: View, text: String): View? = when {
        root is android.widget.TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { textView(root.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun theLibraryShowsItsClassificationsNewBooksAndABookOfAClassificationOpensItsDetail() {
        val main = AppHost.launch() as MainActivity
        val library = shown(main) as LibraryFragment
        val texts = AppHost.texts(library.requireView())
        // Prints the library texts so a failing run shows what was on screen.
        println("library: $texts")
        assertTrue(texts.containsAll(listOf("精選主題", "自然科學", "應用科學", "語言文學")))
        val shelf = texts.first { it.startsWith("全部主題 - ") }   // the first subject (NCU's), or the new books when the subjects come later
        assertTrue(shelf == "全部主題 - 程式入門" && "給初學者的資料結構" in texts || shelf == "全部主題 - 最新上架" && "海港的四季" in texts)

        // Choosing a classification fills main_lib_list with that classification's books only.
        // Here it includes 給初學者的資料結構 and leaves out 海港的四季.
        target(library.requireView(), "自然科學").performClick()
        AppHost.settle()
        val books = library.requireView().findViewById<RecyclerView>(R.id.main_lib_list)
        println("classification: " + AppHost.texts(books))
        assertTrue(AppHost.texts(books).contains("給初學者的資料結構"))
        assertFalse(AppHost.texts(books).contains("海港的四季"))
        target(books, "給初學者的資料結構").performClick()
        // Runs pending fragment transactions so the detail dialog added by the click is already in
        // the manager's list.
        main.supportFragmentManager.executePendingTransactions()
        assertEquals("B0002", main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().first().requireArguments().getString("DOC_ID"))
    }

    @Test
    fun anAccountWithNoLibrarySeesTheEmptyViewWhoseButtonLeadsToTheLogin() {
        AppHost.saveLogin("walker@example.org", "walker2026")   // a member bound to no library
        val main = AppHost.launch() as MainActivity
        val library = shown(main) as LibraryFragment
        val empty = library.requireView().findViewById<View>(R.id.empty_view)
        // Waits for the empty view, which appears only after the library data has loaded.
        AppHost.until { empty.isShown }
        assertEquals(listOf("尚未綁定圖書館，登入後即可瀏覽館藏", "登入圖書館"), AppHost.texts(empty))

        // The empty view's button starts LoginActivity3 with hasMemberAccount true and finishes
        // MainActivity.
        empty.findViewById<View>(R.id.empty_action).performClick()
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity3::class.java.name, login.component!!.className)
        assertTrue(login.getBooleanExtra("hasMemberAccount", false))
        assertTrue(main.isFinishing)
    }

    private fun scan(main: MainActivity, contents: String) {
        // The right-hand toolbar button starts the scanner for a result. The test then hands back
        // RESULT_OK with the text under "SCAN_RESULT", the way a real scan would return it.
        main.findViewById<View>(R.id.right_side_button).performClick()
        val scanner = shadowOf(main).nextStartedActivityForResult
        shadowOf(main).receiveResult(scanner.intent, android.app.Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", contents))
        AppHost.settle()
    }

    @Test
    fun aScannedQrCodeOpensADetailOrLogsInOnThePlatform() {
        val main = AppHost.launch() as MainActivity
        val opened = detailsOpened(main)

        // A code whose parts are separated by ".Detail." opens the detail for the id after it.
        scan(main, "https://app.example/qr?code=ABC.Detail.P0001")
        assertEquals(listOf("P0001"), opened)

        // The login code is accepted the first time. The same code scanned again gets the
        // expired-code toast, so the server treats each code as single use.
        scan(main, "https://app.example/qr?code=ABC.Login.QR7781.20261216120000")
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("QR7781登入成功"))
        scan(main, "https://app.example/qr?code=ABC.Login.QR7781.20261216120000")   // used up
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("QR7781QR Code 已失效，請重新產生"))
        // A code with no further parts falls through to the platform-login toast, which repeats
        // the whole scanned text.
        scan(main, "https://app.example/qr?code=ABC")
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("平台登入: https://app.example/qr?code=ABC"))
    }

    @Test
    fun switchingTheDatabaseRecoloursTheBarsAndReloadsTheLibraryFromIngram() {
        // db_source_count is written before UserAccount.init, which reads the app config, so the
        // left-hand button can switch sources.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putInt("db_source_count", 2).commit()
        com.bravonor.airitireader.integration.UserAccount.init(RuntimeEnvironment.getApplication())
        val main = AppHost.launch() as MainActivity

        main.findViewById<View>(R.id.left_side_button).performClick()
        AppHost.settle()

        // After the switch, the account's connectDBStatus changes, the status bar takes the
        // matching primary colour, and the library reloads through the NewClassify endpoint with
        // its own classifications.
        assertEquals("ingram", com.bravonor.airitireader.integration.UserAccount.getInstance().connectDBStatus)
        assertEquals(main.getColor(R.color.colorPrimaryIngram), main.window.statusBarColor)
        val texts = AppHost.texts((shown(main) as LibraryFragment).requireView())
        println("ingram library: $texts")
        assertTrue(texts.containsAll(listOf("自然科學", "應用科學")))
        assertFalse(texts.contains("語言文學"))
        assertTrue(StandInServer.requests().any { it.endsWith("/IngramServiceAPI/api/Browse/NewClassify") })
    }

    @Test
    fun theBookstoreShelfListsTheBoughtBooksFiltersThemByWordAndClassificationAndReloads() {
        // login_type "2C" is stored and the bookstore account is logged in before launch. The
        // launch intent also carries the "loginType" extra, which sends MainActivity to
        // BookcaseFragment2C and hides the library tab.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putString("login_type", "2C").commit()
        com.bravonor.airitireader.integration.UserAccount.init(RuntimeEnvironment.getApplication())
        com.bravonor.airitireader.integration.UserAccount.getInstance().loginTaaze("wen.reads@bookstore.example", "Y")
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)!!.putExtra("loginType", "2C")).setup().get()
        AppHost.settle()
        assertTrue(shown(main) is com.bravonor.airitireader.bookcase.BookcaseFragment2C)
        assertEquals(View.GONE, main.findViewById<View>(R.id.libraryFragment).visibility)

        val titles = listOf("Machines That Learn", "海港的四季")
        assertEquals(titles, section(main, R.id.bookshelf_books_2c).filter { it in titles })
        // The lower-case search word still matches "Machines That Learn". The cancel button clears
        // the search before the classification is chosen.
        main.findViewById<android.widget.EditText>(R.id.toolbar_edit_text_2c).setText("machines")
        AppHost.settle(300)
        assertEquals(titles.take(1), AppHost.texts(list(main)).filter { it in titles })
        main.findViewById<View>(R.id.cancel_button_2c).performClick()

        choose(main, "文學小說")   // the store's classification
        assertEquals(titles.drop(1), AppHost.texts(list(main)).filter { it in titles })
        // Counts the BorrowedHistory requests before reloading. The wait then needs a new request
        // and a visible list, and afterwards the chosen classification's filter still holds.
        val asked = StandInServer.requests().count { it.endsWith("/TaazeViewer/BorrowedHistory") }
        main.findViewById<View>(R.id.right_side_button).performClick()   // reload
        AppHost.until { StandInServer.requests().count { it.endsWith("/TaazeViewer/BorrowedHistory") } > asked && list(main).isShown }
        assertEquals(titles.drop(1), AppHost.texts(list(main)).filter { it in titles })
    }
}
