/*
 * Drives the detail screens end to end under Robolectric. Each test starts from a saved login and
 * opens a book detail through a launch intent whose data is a detail link, or an article detail
 * through showArticleDetail. It then finds views by their exact text, taps them, and lets the main
 * looper settle. Results are checked three ways: the texts the list shows, the latest dialog or
 * toast, and what the server keeps, read back with blockingGet through the app's own API objects.
 * StandInServer.requests() is counted by path, so tests compare counts taken before and after an
 * action.
 */
package com.bravonor.airitireader.detail

import android.app.Dialog
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.ViewerActivity
import com.bravonor.airitireader.api.bravonorBookcaseApi
import com.bravonor.airitireader.api.bravonorProfileApi
import com.bravonor.airitireader.api.bravonorPublicationApi
import com.bravonor.airitireader.api.model.DisplayTypeBody
import com.bravonor.airitireader.api.model.ProfileItemQuery
import com.bravonor.airitireader.api.model.SearchHistory
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.borrowed.RecordsFragment
import com.bravonor.airitireader.settings.getSettingAsLong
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The detail jobs, each from the program's start (a saved login, then a detail link to MainActivity) through the detail screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h780dp")
class DetailJobsTest {

    /**
     * Set by openBook, openArticle or a test's own launch; the helpers that read tabs, fragments
     * and started activities all go through it, so one of those must run first.
     */
    private lateinit var main: MainActivity

    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
        // Every test starts logged in as this member; saveLogin also reinitialises UserAccount, so
        // a test that switches member calls it again before reopening a detail.
        AppHost.saveLogin("reader@example.org", "reader123")
    }

    /** The launcher started with a detail link https://open.detail.<docId>.example/, as a shared link starts it. */
    private fun openBook(docId: String): BookDetailFragment? {
        val app = RuntimeEnvironment.getApplication()
        // Only the data URI is added to the launcher intent; MainActivity is built with it
        // directly, and follow then runs any activity it starts.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(Uri.parse("https://open.detail.$docId.example/"))
        main = AppHost.follow(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()) as MainActivity
        AppHost.settle()
        // singleOrNull gives null both when no detail fragment is left and when more than one is
        // present; aFailedLoadToastsAndCloses relies on the null.
        return main.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>().singleOrNull()
    }

    /** The app's own way to an article (the lists, references and journal issues call it), from the screen the start shows. */
    private fun openArticle(docId: String, account: String = "reader@example.org", password: String = "reader123"): ArticleDetailFragment {
        AppHost.saveLogin(account, password)
        main = AppHost.launch() as MainActivity
        // showArticleDetail is called on the fragment in fragment_host, the way the app's own
        // lists reach an article.
        main.supportFragmentManager.findFragmentById(R.id.fragment_host)!!.showArticleDetail(docId)
        AppHost.settle()
        // last() picks the newest detail when earlier article details are still added.
        return main.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().last()
    }

    private fun list(f: BaseDetailFragment): RecyclerView {
        val list = f.requireView().findViewById<RecyclerView>(R.id.list)
        // RecyclerView binds only the rows it lays out, so the list is measured 400 px wide and at
        // most 6000 px tall; rows below that height are not bound and not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 400, 6000)
        return list
    }

    private fun rows(f: BaseDetailFragment) = AppHost.texts(list(f))

    /**
     * Depth-first search for a shown TextView whose text equals the given text exactly; the first
     * match in child order wins.
     */
    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text && it.isShown }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Taps the view showing [text], or the nearest parent that takes the tap. */
    private fun tap(f: BaseDetailFragment, text: String) {
        var v: View = find(list(f), text) ?: error("no \"$text\" in ${rows(f)}")
        // Climbs from the matched text to the nearest ancestor with a click listener, since the
        // row, not its label, usually takes the tap.
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        AppHost.settle()
    }

    /**
     * Reads the newest dialog Robolectric recorded, whether or not it is still showing.
     */
    private fun dialogTexts() = AppHost.texts(ShadowDialog.getLatestDialog().window!!.decorView)

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
    }

    /**
     * Matches on the end of each recorded request, so "/Notice/OpenAnnouncement" counts a request
     * logged as "POST <host> /BravonorService/api/Notice/OpenAnnouncement".
     */
    private fun requests(path: String) = StandInServer.requests().count { it.endsWith(path) }

    // What the server keeps, asked through the app's own interfaces
    private fun borrowed() = bravonorBookcaseApi.getBorrowedHistory(ProfileItemQuery(AccountManager.createAccountId())).blockingGet().contents

    /**
     * borrowed() runs its call with blockingGet on the test thread, so the list reflects the
     * server as it is at that moment.
     */
    private fun borrowedList() = borrowed().map { it.docId }

    private fun favorites() = bravonorBookcaseApi.getFavorite(SearchHistory(AccountManager.createAccountId())).blockingGet().contents.map { it.docId }

    private fun reserved() = bravonorProfileApi.getReservedHistory(ProfileItemQuery(AccountManager.createAccountId())).blockingGet().contents.map { it.docId }

    /** The settings tab of a member, as the start shows it. */
    private fun settingsTab() {
        // commit() stores these synchronously before the tab is selected.
        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", android.content.Context.MODE_PRIVATE).edit()
            .putString("normal_email", "reader@example.org").putString("normal_email_code", "reader123").putBoolean("hasMemberAccount", true).commit()
        // Setting selectedItemId switches tabs as a tap would; settle(500) then lets the settings
        // screen build.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settingsFragment
        AppHost.settle(500)
    }

    /** Clicks the row of the list [listId] on the screen that shows [title]. */
    private fun click(listId: Int, title: String) {
        val list = main.findViewById<RecyclerView>(listId)
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in AppHost.texts(it) }.performClick()
        AppHost.settle()
    }

    /** The reservation records' pages (1 reservable, 2 reserved) from the settings tab, by type. */
    private fun reservationPages(): Map<Int, List<String>> {
        settingsTab()
        click(R.id.list, "預約紀錄")
        // Keys each page's texts by its "type" argument, e.g. {1=[...], 2=[...]}; a second page
        // with the same type would overwrite the first.
        return recordPages().associate { it.requireArguments().getInt("type") to AppHost.texts(it.requireView()) }
    }

    /** The records pages, which the reservation screen's pager holds in its own child fragment manager. */
    private fun recordPages(): List<RecordsFragment> {
        // Recurses through every child fragment manager, since the pager's pages sit below the nav
        // host and the reservation screen.
        fun under(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + under(it.childFragmentManager) }
        return under(main.supportFragmentManager).filterIsInstance<RecordsFragment>()
    }

    /** The texts of the list the bookcase tab shows. */
    private fun shelf() = AppHost.texts((main.supportFragmentManager.findFragmentById(R.id.fragment_host) as androidx.navigation.fragment.NavHostFragment)
        .childFragmentManager.fragments[0].requireView().findViewById(R.id.list))

    /** The detail closed, the bookcase tab's section [id] (bookshelf_books: the borrowed books; bookshelf_borrowed: the favourites). */
    private fun bookcase(f: BaseDetailFragment?, id: Int): List<String> {
        // f is null when a test checks the bookcase with no detail open; dismiss comes first so
        // the tab view underneath takes the clicks.
        f?.dismiss()
        // Clicks the browseFragment tab, then the section view id, settling after each.
        main.findViewById<View>(R.id.browseFragment).performClick()
        AppHost.settle()
        main.findViewById<View>(id).performClick()
        AppHost.settle()
        return shelf()
    }

    /**
     * Returns the message string the server gives for this account, customer id and docId; tests
     * compare it before and after a renew or a return.
     */
    private fun displayType(docId: String, customerId: String) =
        bravonorPublicationApi.displayType(DisplayTypeBody("reader@example.org", customerId, docId)).blockingGet().message

    @Test
    fun bookDetailShowsTheLibrarysCopiesButtonsAndChaptersAndRequeriesForAnotherLibrary() {
        // Counted before the detail opens, so the +2 below covers the queries made both while
        // opening and after choosing the other library.
        val before = requests("/Publication/DisplayType")
        val f = openBook("B0003")!!
        val texts = rows(f)
        // NCU, the default borrowing library, holds one copy of it (SHUT's two are not the account's)
        assertEquals(listOf("EPUB", "Machines That Learn", "北城大學圖書館", "借閱天數", "14", "可借數量", "1", "館藏總數", "1", "線上看", "借閱書籍"), texts.take(11))
        assertTrue(texts.containsAll(listOf("作者： Ada Brooks", "An introduction to machine learning for engineers.")))
        assertTrue(texts.any { it.contains("2 Linear models") })

        find(list(f), "北城大學圖書館")!!.performClick()
        val choice = ShadowDialog.getLatestDialog() as AlertDialog
        // performItemClick(1) picks the second entry of the library choice dialog.
        shadowOf(choice.listView).performItemClick(1)   // 港都市立圖書館, which holds no copy
        AppHost.settle()
        assertEquals(before + 2, requests("/Publication/DisplayType"))
        // Filtering to the four action labels compares only which of them show and in what order.
        assertEquals(listOf("試閱", "推薦採購"), rows(f).filter { it in listOf("線上看", "借閱書籍", "試閱", "推薦採購") })

        // a member whose one unit, SHUT, is the Ingram service's: the Ingram detail shows that unit's copies
        AppHost.saveLogin("scholar@example.org", "scholar456", "ingram")
        // subList(2, 11) skips the first two rows and compares the library name through the two
        // action buttons.
        assertEquals(listOf("山海科技大學圖書館", "借閱天數", "14", "可借數量", "1", "館藏總數", "1", "線上看", "借閱書籍"), rows(openBook("B0005")!!).subList(2, 11))

        // a member bound to no unit: no unit is picked, so the detail says the unit has not bought it
        AppHost.saveLogin("walker@example.org", "walker2026")
        // With no unit picked, the borrow buttons give way to the not-purchased notice plus
        // preview and recommend.
        assertTrue(rows(openBook("B0003")!!).containsAll(listOf("您的單位未採購這本書", "試閱", "推薦採購")))
    }

    @Test
    fun aFailedLoadToastsAndCloses() {
        val f = openBook("B9999")
        assertTrue(ShadowToast.showedToast("讀取失敗，請稍後再試"))
        // Passes whether the failed detail was never found or was found but already removed.
        assertTrue(f == null || !f.isAdded)
    }

    @Test
    fun borrowTakesACopyListsTheBookAndOffersToReadIt() {
        val f = openBook("P0004")!!
        // Rows 5 to 8: the available count and the total, both 1 before the borrow.
        assertEquals(listOf("可借數量", "1", "館藏總數", "1"), rows(f).subList(5, 9))
        tap(f, "借閱書籍")

        assertEquals(listOf("借閱成功"), dialogTexts().take(1))
        assertTrue(dialogTexts().contains("立即閱讀"))
        assertTrue(borrowedList().contains("P0004"))
        val texts = rows(f)
        // After borrowing, the available count drops from 1 to 0 while the total stays 1, and
        // three new buttons take the place of the borrow ones.
        assertEquals(listOf("可借數量", "0", "館藏總數", "1", "閱讀", "續借", "歸還"), texts.subList(5, 12))

        // yes_btn is the success dialog's button; pressing it must start ViewerActivity for the
        // borrowed docId.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(ViewerActivity::class.java.name, viewer.component!!.className)
        assertEquals("P0004", viewer.getStringExtra("docID"))
        // The bookcase's borrowed section must now list the book by its title.
        assertTrue(bookcase(f, R.id.bookshelf_books).contains("港都老街散步"))
    }

    @Test
    fun anExpiredUnitAuthorizationBlocksTheBorrow() {
        val f = openBook("B0003")!!   // NCU (unit authorization expired) holds it
        assertTrue(rows(f).contains("北城大學圖書館"))
        val before = requests("/Publication/Borrow")
        tap(f, "借閱書籍")
        assertEquals(listOf("單位認證已過期", "請至單位權限綁定頁面重新認證。"), dialogTexts().take(2))
        // Equal counts show the expired authorization stops the borrow before any Borrow request
        // goes out.
        assertEquals(before, requests("/Publication/Borrow"))
    }

    @Test
    fun readOnlinePreviewAndReadBorrowedOpenTheReaderWithTheirExtras() {
        var f = openBook("P0004")!!
        tap(f, "線上看")
        var viewer = shadowOf(main).nextStartedActivity
        assertEquals(ViewerActivity::class.java.name, viewer.component!!.className)
        // Each extra name is checked against the expected value at the same position.
        assertEquals(listOf("P0004", "Ebook", "KCPL", "220"), listOf("docID", "Type", "customerID", "byTimesType").map { viewer.getStringExtra(it) })
        // The default true makes a missing Preview extra fail the check.
        assertFalse(viewer.getBooleanExtra("Preview", true))

        f = openBook("P0006")!!   // KCPL's one copy is on loan: preview and reserve
        tap(f, "試閱")
        viewer = shadowOf(main).nextStartedActivity
        assertTrue(viewer.getBooleanExtra("Preview", false))
        assertEquals(2, viewer.getIntExtra("PreviewRange", 0))
        // A preview opened from a book whose one copy is on loan also carries its range and
        // download type.
        assertEquals("J", viewer.getStringExtra("downloadType"))

        f = openBook("P0001")!!   // borrowed from KCPL
        tap(f, "閱讀")
        viewer = shadowOf(main).nextStartedActivity
        assertEquals("P0001", viewer.getStringExtra("docID"))
        // Reading an already borrowed book marks the viewer intent with isBorrow.
        assertTrue(viewer.getBooleanExtra("isBorrow", false))
    }

    @Test
    fun renewMovesTheEndOnceThenTheRenewButtonIsDisabled() {
        val f = openBook("P0001")!!
        tap(f, "續借")
        // The new end time is read back from the server's borrowed history, not from the screen.
        assertEquals("20270118235959", borrowed().single { it.docId == "P0001" }._borrowEndTime)
        assertEquals("500", displayType("P0001", "KCPL"))
        var v: View = find(list(f), "續借")!!
        // Same climb as tap, to reach the clickable view around the renew label, which must now be
        // disabled.
        while (!v.hasOnClickListeners()) v = v.parent as View
        assertFalse(v.isEnabled)
    }

    @Test
    fun returnFromTheDetailFreesTheCopyAndLeavesTheBorrowedList() {
        val f = openBook("B0002")!!
        tap(f, "歸還")
        // Accepts the return confirmation through its positive button.
        confirm()
        assertFalse(borrowedList().contains("B0002"))
        assertEquals("220", displayType("B0002", "NCU"))
        // Once the copy is free, the read-online and borrow buttons come back.
        assertEquals(listOf("線上看", "借閱書籍"), rows(f).filter { it == "線上看" || it == "借閱書籍" })
        assertFalse(bookcase(f, R.id.bookshelf_books).contains("給初學者的資料結構"))
    }

    @Test
    fun reserveAndCancelTheReservationSeenInTheReservationList() {
        var f = openBook("P0006")!!
        tap(f, "預約書籍")
        // getTextOfLatestToast reads only the newest toast, so each action is checked right after
        // it settles.
        assertEquals("預約成功", ShadowToast.getTextOfLatestToast())
        assertTrue(rows(f).contains("取消預約"))
        f.dismiss()
        val records = reservationPages()
        // records.toString() is the failure message, showing every page's texts; the book must be
        // on page 2 and not on page 1.
        assertTrue(records.toString(), "港口的燈" in records[2]!! && "港口的燈" !in records[1]!!)

        // the reserved row opens the book, where the reservation is cancelled
        val page = recordPages().single { it.requireArguments().getInt("type") == 2 }
        // rented_list is the list inside the type 2 page found above.
        val list = page.requireView().findViewById<RecyclerView>(R.id.rented_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "港口的燈" in AppHost.texts(it) }.performClick()
        AppHost.settle()
        // last() takes the detail the reserved row just opened.
        f = main.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>().last()
        tap(f, "取消預約")
        assertEquals("取消預約成功", ShadowToast.getTextOfLatestToast())
        assertTrue(rows(f).contains("預約書籍"))
        // The cancellation is confirmed on the server, not only by the button label.
        assertFalse(reserved().contains("P0006"))
    }

    @Test
    fun recommendPurchaseOfABookNoLibraryOfTheUnitHolds() {
        val f = openBook("B0005")!!
        // Counted after opening, so exactly one RecommendPurchase request must follow the tap.
        val before = requests("/Publication/RecommendPurchase")
        tap(f, "推薦採購")
        assertEquals("推薦採購成功！", ShadowToast.getTextOfLatestToast())
        assertEquals(before + 1, requests("/Publication/RecommendPurchase"))
    }

    @Test
    fun unfavouriteAndFavouriteABookRefreshTheBookcase() {
        // No detail is opened first, so main is set by this launch.
        main = AppHost.launch() as MainActivity
        assertTrue(bookcase(null, R.id.bookshelf_borrowed).contains("給初學者的資料結構"))
        // Looks through the bookcase fragment's whole view, not only its list, for the favourited
        // book's title.
        var v: View = find((main.supportFragmentManager.findFragmentById(R.id.fragment_host) as androidx.navigation.fragment.NavHostFragment)
            .childFragmentManager.fragments[0].requireView(), "給初學者的資料結構")!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        AppHost.settle()

        // single() expects exactly one book detail to be open.
        val favorite = main.supportFragmentManager.fragments.filterIsInstance<BookDetailFragment>().single().requireView().findViewById<View>(R.id.favorite)
        // isSelected marks the book as already a favourite when the detail opens.
        assertTrue(favorite.isSelected)
        favorite.performClick()
        AppHost.settle()
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        assertFalse(favorites().contains("B0002"))
        // shelf() reads the bookcase list behind the open detail, so its refresh is seen without
        // closing the detail.
        assertFalse(shelf().contains("給初學者的資料結構"))

        // A second click on the same view adds the favourite back and refreshes the shelf again.
        favorite.performClick()
        AppHost.settle()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertTrue(favorites().contains("B0002"))
        assertTrue(shelf().contains("給初學者的資料結構"))
    }

    @Test
    fun articleDetailRowsReferencesAndTheReader() {
        val f = openArticle("A0001")
        val texts = rows(f)
        // The article rows include the reference and cited-by counts as their own tappable texts.
        assertTrue(texts.containsAll(listOf("以圖神經網路預測圖書借閱量", "圖神經網路；借閱預測", "參考文獻1筆", "被引用1次")))
        assertTrue(texts.any { it.contains("周怡君") } && texts.any { it.contains("本研究以圖神經網路") } && texts.any { it.contains("北城資訊學刊") })

        tap(f, "參考文獻1筆")
        val ref = rows(f).single { it.contains("電子書閱讀行為之調查") }
        // Tapping the expanded reference opens its article as a new ArticleDetailFragment on top.
        tap(f, ref)
        assertEquals("A0002", main.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().last().requireArguments().getString("DOC_ID"))

        // bottom_button lives outside the list, so it is read from the fragment's root view.
        val bottom = f.requireView().findViewById<android.widget.Button>(R.id.bottom_button)
        assertEquals("立即閱讀", bottom.text.toString())
        bottom.performClick()
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(listOf("A0001", "Article"), listOf("docID", "Type").map { viewer.getStringExtra(it) })

    }

    @Test
    fun recommendAnArticleTheUnitHasNotBoughtAndTheButtonStaysOffAfterwards() {
        // This member's unit has not bought the article, so the bottom button offers a purchase
        // recommendation.
        var f = openArticle("A0001", "scholar@example.org", "scholar456")
        val before = requests("/Publication/ALRecommendPurchase")
        var bottom = f.requireView().findViewById<android.widget.Button>(R.id.bottom_button)
        assertEquals("目前所在單位未採購", bottom.text.toString())
        assertTrue(bottom.isEnabled)
        bottom.performClick()
        AppHost.settle()
        // One tap disables the button and sends exactly one ALRecommendPurchase request.
        assertFalse(bottom.isEnabled)
        assertEquals(before + 1, requests("/Publication/ALRecommendPurchase"))
        // LAST_RECOMMEND holds a positive value after the recommendation; the next article opened
        // afterwards also shows its button disabled.
        assertTrue(main.getSettingAsLong("LAST_RECOMMEND") > 0)

        f.dismiss()
        main.supportFragmentManager.findFragmentById(R.id.fragment_host)!!.showArticleDetail("A0003")
        AppHost.settle()
        f = main.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().last()
        bottom = f.requireView().findViewById(R.id.bottom_button)
        assertEquals("目前所在單位未採購", bottom.text.toString())
        assertFalse(bottom.isEnabled)
    }

    @Test
    fun favouriteAndUnfavouriteAnArticleRefreshTheArticleList() {
        val f = openArticle("A0002")
        var updates = 0
        // start is read after observing, since observeForever can deliver a current value at once;
        // each later toggle must add exactly one update.
        main.articleUpdateLiveData.observeForever { updates++ }
        val start = updates
        val favorite = f.requireView().findViewById<View>(R.id.favorite)
        assertFalse(favorite.isSelected)
        favorite.performClick()
        AppHost.settle()
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(start + 1, updates)
        // The article favourites come from getAlFavorite, a separate call from the book
        // favourites.
        assertTrue(bravonorBookcaseApi.getAlFavorite(SearchHistory(AccountManager.createAccountId())).blockingGet().contents.any { it.docId == "A0002" })

        favorite.performClick()
        AppHost.settle()
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast())
        assertEquals(start + 2, updates)
        assertFalse(bravonorBookcaseApi.getAlFavorite(SearchHistory(AccountManager.createAccountId())).blockingGet().contents.any { it.docId == "A0002" })
    }

    @Test
    fun unfollowAndFollowAJournalRefreshTheWatchList() {
        main = AppHost.launch() as MainActivity
        settingsTab()
        click(R.id.list, "關注期刊")
        // Opens the journal from the settings tab's watch list rather than from an article.
        click(R.id.watch_list, "港都人文季刊")
        val f = main.supportFragmentManager.fragments.filterIsInstance<JournalFragment>().single()
        assertEquals(1, requests("/Publication/Issue"))   // its latest issue came without its articles: loaded
        tap(f, "已關注")
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast())
        // The watch list behind the journal screen updates while the journal is still open.
        assertFalse(AppHost.texts(main.findViewById(R.id.watch_list)).contains("港都人文季刊"))
        tap(f, "關注")
        assertEquals("關注成功", ShadowToast.getTextOfLatestToast())
        assertTrue(AppHost.texts(main.findViewById(R.id.watch_list)).contains("港都人文季刊"))
    }

    @Test
    fun aThesisShowsItsSchoolAndLinksToTheHoldingsAndCitedByListsOpenTheirArticles() {
        // The thesis rows show its school, degree and the value after them as one text.
        val thesis = openArticle("A0101")   // KCPL holds it in print: the button links to the holdings
        assertTrue(rows(thesis).contains("北城大學，碩士，20230630"))
        val bottom = thesis.requireView().findViewById<android.widget.Button>(R.id.bottom_button)
        assertEquals("連結館藏", bottom.text.toString())
        bottom.performClick()
        // Only the intent's action is checked; the holdings link is handed to whatever handles
        // ACTION_VIEW.
        assertEquals(android.content.Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        tap(thesis, "北城大學，碩士，20230630")   // no journal of its own: the journal screen fails to load, toasts and closes
        assertTrue(ShadowToast.showedToast("讀取失敗，請稍後再試"))
        // Passes when no journal fragment is left added after the failed load.
        assertTrue(main.supportFragmentManager.fragments.none { it is JournalFragment && it.isAdded })
        val f = openArticle("A0001")
        tap(f, "被引用1次")
        // The cited-by row is found by a part of its title and tapped like the reference row
        // above.
        tap(f, rows(f).single { it.contains("Caching Page Images") })
        assertEquals("A0003", main.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().last().requireArguments().getString("DOC_ID"))
    }

    @Test
    fun journalIssuesTheirArticlesBasicDataAndSearch() {
        tap(openArticle("A0001"), "北城資訊學刊")   // the article's issue row
        // single() expects the one journal screen the issue row opened.
        val f = main.supportFragmentManager.fragments.filterIsInstance<JournalFragment>().single()
        var texts = rows(f)
        assertTrue(texts.toString(), texts.containsAll(listOf("北城資訊學刊", "已關注", "所有卷期", "基本資料", "搜尋本刊文章", "第12卷第2期", "Caching Page Images on Mobile Readers", "第12卷第1期")))
        // Before another issue is tapped, only the newest issue lists its articles.
        assertFalse(texts.contains("電子書閱讀行為之調查"))
        tap(f, "第12卷第1期")
        texts = rows(f)
        // Tapping an issue lists its articles and hides the other issue's.
        assertTrue(texts.containsAll(listOf("以圖神經網路預測圖書借閱量", "電子書閱讀行為之調查")) && "Caching Page Images on Mobile Readers" !in texts)
        tap(f, "電子書閱讀行為之調查")
        val article = main.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().last()
        assertEquals("A0002", article.requireArguments().getString("DOC_ID"))
        article.dismiss()
        // settle(500) lets the dismissal finish before the journal list is tapped again.
        AppHost.settle(500)

        tap(f, "基本資料")
        // dropWhile skips every row before the basic data header, so the whole block is compared
        // in order.
        assertEquals(listOf("期刊資訊", "並列刊名", "NCU Journal of Computing", "ISSN", "1234-5678", "出刊頻率", "季刊", "出版狀態", "出版中", "語言", "中文",
            "指標", "TSSCI", "出版單位", "北城大學出版中心", "臺灣"), rows(f).dropWhile { it != "期刊資訊" })

        tap(f, "所有卷期")
        tap(f, "搜尋本刊文章")
        // The search field sits in the list; settle lets the filter run on the typed text.
        list(f).findViewById<android.widget.EditText>(R.id.text_input).setText("cach")
        AppHost.settle(500)
        // The last two rows are the single hit and its issue.
        assertEquals(listOf("Caching Page Images on Mobile Readers", "第12卷第2期"), rows(f).takeLast(2))
        val hit = find(list(f), "Caching Page Images on Mobile Readers")!!.text as android.text.Spanned
        val red = hit.getSpans(0, hit.length, android.text.style.ForegroundColorSpan::class.java).single()
        // The one ForegroundColorSpan covers characters 0 to 4, the "Cach" that the lower-case
        // query "cach" matched.
        assertEquals(listOf(0, 4), listOf(hit.getSpanStart(red), hit.getSpanEnd(red)))
        tap(f, "Caching Page Images on Mobile Readers")
        assertEquals("A0003", main.supportFragmentManager.fragments.filterIsInstance<ArticleDetailFragment>().last().requireArguments().getString("DOC_ID"))
    }

    @Test
    fun onlineBookstoreBookDetailStartsReading() {
        // With the bookstore login, the same detail link opens TaazeBookDetailFragment instead of
        // BookDetailFragment.
        com.bravonor.airitireader.integration.UserAccount.getInstance().loginTaaze("wen.reads@bookstore.example", "Y")   // a bookstore login
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(Uri.parse("https://open.detail.B0003.example/"))
        main = AppHost.follow(Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()) as MainActivity
        AppHost.settle()
        val f = main.supportFragmentManager.fragments.filterIsInstance<TaazeBookDetailFragment>().single()
        val texts = rows(f)
        assertTrue(texts.containsAll(listOf("Machines That Learn", "開始閱讀")))   // a book without a preview
        tap(f, "開始閱讀")
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(listOf("B0003", "Ebook"), listOf("docID", "Type").map { viewer.getStringExtra(it) })
        // Defaulting to true makes a missing Preview extra fail; starting to read must open the
        // full book.
        assertFalse(viewer.getBooleanExtra("Preview", true))
    }
}
