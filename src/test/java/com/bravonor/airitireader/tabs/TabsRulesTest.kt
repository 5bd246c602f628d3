/*
 * Robolectric tests that drive MainActivity through AppHost and read back what the screens show.
 * Before each test the host is started, StandInServer is reset and a login is saved. Each test
 * then launches activities, clicks views and calls AppHost.settle() before reading texts, toasts,
 * started activities, preferences or the requests StandInServer logged. shownIn finds the screen
 * currently in the navigation host. borrowedTitles walks to the borrowed list from whichever
 * screen is open.
 */
package com.bravonor.airitireader.tabs

import android.app.AlertDialog as FrameworkAlertDialog
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.bravonorPublicationApi
import com.bravonor.airitireader.api.model.AuthenticatedDocIdQuery
import com.bravonor.airitireader.bookcase.BookcaseFragment
import com.bravonor.airitireader.integration.ViewHistoryManager
import com.bravonor.airitireader.login.R2_2TrandferOld.R2_2_1TransferOldAccountCode
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.utils.toPixel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer

/** The rules and error paths the tab jobs rest on: the first page's flags, a failed return, the borrowed list offline, the library's strip and shelf. */
@RunWith(RobolectricTestRunner::class)
class TabsRulesTest {

    /**
     * Runs before every test, so each one starts from the same host, server state and stored
     * login. Without it, one test could see what another left behind.
     */
    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
        // Clears ViewHistoryManager.borrow so that a value set during an earlier test is not
        // carried into this one.
        ViewHistoryManager.borrow = null
        AppHost.saveLogin("reader@example.org", "reader123")
    }

    /**
     * The NavHostFragment in fragment_host holds the current screen as the first of its child
     * fragments. This throws if that container is not a NavHostFragment or has no child yet.
     */
    private fun shownIn(main: MainActivity) =
        (main.supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment).childFragmentManager.fragments[0]

    /**
     * Opens the browse tab, then bookshelf_books, settling after each click so that the next view
     * exists and the list is filled. It keeps only the two titles the tests know, in the order the
     * list shows them.
     */
    private fun borrowedTitles(main: MainActivity): List<String> {
        main.findViewById<View>(R.id.browseFragment).performClick()
        AppHost.settle()
        main.findViewById<View>(R.id.bookshelf_books).performClick()
        AppHost.settle()
        return AppHost.texts(shownIn(main).requireView().findViewById<RecyclerView>(R.id.list)).filter { it == "海港的四季" || it == "給初學者的資料結構" }
    }

    /** The library's list heights and the scanner's margins are given in dp: at 240 dpi 40 dp are 60 pixels. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "hdpi")
    fun dpBecomePixelsAtTheScreensDensity() {
        // The hdpi qualifier sets a density factor of 1.5, which gives the expected value of 40 ×
        // 1.5.
        assertEquals(60, 40.toPixel(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun theChangeCodeExtraStartsOnTheBookcaseAndTheTransferFlagOpensTheTransferScreenOnce() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var main = Robolectric.buildActivity(MainActivity::class.java, launch.putExtra("fromChangeCode", "accountManagementFragment")).setup().get()
        assertTrue(shownIn(main) is BookcaseFragment)

        // commit() writes at once, so the second launch below already reads the Y flag.
        app.getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("fromTransferOld2_2", "Y").commit()
        // The same intent object is launched again, so the extra must be removed for the flag to
        // be the only trigger.
        launch.removeExtra("fromChangeCode")
        main = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals(R2_2_1TransferOldAccountCode::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        // The check passes whether the key was removed or set to "", since both read back as "".
        // Either way a later launch no longer sees Y.
        assertEquals("", app.getSharedPreferences("userdata", Context.MODE_PRIVATE).getString("fromTransferOld2_2", ""))
    }

    @Test
    fun returningABookThatIsNoLongerBorrowedToastsTheServersRefusal() {
        val main = AppHost.launch() as MainActivity
        assertEquals(listOf("海港的四季", "給初學者的資料結構"), borrowedTitles(main))
        // The item is returned through the API, outside the screen, so the list still shows it
        // while the server no longer holds it as borrowed.
        assertTrue(bravonorPublicationApi.returnItem(AuthenticatedDocIdQuery(AccountManager.createAccountId(), "P0001")).blockingGet().isSuccess)   // returned elsewhere

        // A long press opens a menu dialog. Its return_item then opens a confirming AlertDialog,
        // and the positive button makes the app send the return, which the server now refuses.
        shownIn(main).requireView().findViewById<RecyclerView>(R.id.list).getChildAt(0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.return_item).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(FrameworkAlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()

        // The toast puts the server's own reason in parentheses after the app's general failure
        // text.
        assertEquals("操作失敗，請稍後再試(查無此借閱紀錄)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theAccountsPreferredCategoryLeadsTheStripAndALibraryWithoutSubjectsShowsItsNewBooks() {
        AppHost.saveLogin("muse@example.org", "muse2026")   // ClassifyID "800"; its library STAR is in no subject
        // Only this first launch stores the account's preferred categories, so the strip is
        // checked on a second launch.
        AppHost.launch()   // the account's preferred categories are saved
        val main = AppHost.launch() as MainActivity
        val texts = AppHost.texts(shownIn(main).requireView())
        // filter keeps the on-screen order, so this also checks that the preferred category comes
        // before the other two.
        assertEquals(listOf("語言文學", "自然科學", "應用科學"), texts.filter { it in listOf("自然科學", "應用科學", "語言文學") })
        // Checks that the "all subjects, newest" heading comes first and is followed by the
        // library's two books.
        assertEquals(listOf("全部主題 - 最新上架", "夜空星圖手冊", "星圖導航入門"), texts.filter { it.startsWith("全部主題") || it.contains("星圖") })
    }

    @Test
    fun aRefusedBorrowedListFallsBackToTheLastSavedOne() {
        // This first launch gets the list from the server while the password is still accepted, so
        // there is a last list saved for the refusal below to fall back on.
        assertEquals(2, borrowedTitles(AppHost.launch() as MainActivity).size)

        AppHost.saveLogin("reader@example.org", "changed-elsewhere")   // the server now refuses the stored password
        val main = AppHost.launch() as MainActivity
        assertEquals(listOf("海港的四季", "給初學者的資料結構"), borrowedTitles(main))
        // This proves the list was requested and refused, rather than never requested, before the
        // saved titles were shown.
        assertTrue(StandInServer.requests().any { it.endsWith("/Profile/NewBorrowedHistory") })
    }
}
