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
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The tab jobs (issue 8), each from the program's start through the app's own screens. */
@RunWith(RobolectricTestRunner::class)
class TabsJobsTest {

    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
        AppHost.saveLogin("reader@example.org", "reader123")
    }

    private fun shown(activity: MainActivity): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment).childFragmentManager.fragments[0]

    private fun tap(activity: MainActivity, id: Int): Fragment {
        activity.findViewById<View>(id).performClick()
        AppHost.settle()
        return shown(activity)
    }

    private fun list(activity: MainActivity): RecyclerView = shown(activity).requireView().findViewById(R.id.list)

    @Test
    fun eachTabOpensItsScreenAndBackGoesAsTheCodeSays() {
        val main = AppHost.launch() as MainActivity

        assertTrue(tap(main, R.id.libraryFragment) is LibraryFragment)
        assertTrue(tap(main, R.id.browseFragment) is BookcaseFragment)
        assertTrue(tap(main, R.id.searchFragment) is SearchFragment)
        assertTrue(tap(main, R.id.notificationFragment) is NotificationFragment)
        assertTrue(tap(main, R.id.settingsFragment) is SettingsFragment)

        tap(main, R.id.notificationFragment)
        main.onBackPressed()
        AppHost.settle(500)
        assertTrue(shown(main) is BookcaseFragment)
        main.onBackPressed()   // at home: the exit dialog
        assertEquals("您確定要退出Sample Reader嗎？", (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<android.widget.TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun theFirstPageFollowsTheBorrowedListAndTheFlags() {
        var main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is LibraryFragment)   // no history, no borrows yet

        tap(main, R.id.browseFragment)
        main.findViewById<View>(R.id.bookshelf_books).performClick()   // the borrowed section saves the list
        AppHost.settle()
        main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is BookcaseFragment)
        assertEquals(2, AppHost.texts(list(main)).count { it == "海港的四季" || it == "給初學者的資料結構" })

        RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE).edit().putString("fromBindingSetting", "fromBS").commit()
        main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is BindingSettingFragment)
        main = AppHost.launch() as MainActivity
        assertTrue(shown(main) is BookcaseFragment)   // the flag is used once
    }

    @Test
    fun aDeepLinkOpensThatBooksDetail() {
        val app = RuntimeEnvironment.getApplication()
        val link = app.packageManager.getLaunchIntentForPackage(app.packageName)!!.setData(Uri.parse("https://www.books.B0002.example/"))
        val main = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        AppHost.settle()

        val detail = main.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        assertEquals("B0002", detail.requireArguments().getString("DOC_ID"))
    }

    @Test
    fun readingANotificationMarksItOnTheServerAndTheBadgeCountsTheRest() {
        var main = AppHost.launch() as MainActivity
        val screen = tap(main, R.id.notificationFragment)
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.notification_list)
        assertEquals(listOf("到期提醒", "預約到館通知", "系統公告"), (0 until rows.childCount).map { AppHost.texts(rows.getChildAt(it))[0] })

        rows.getChildAt(0).findViewById<View>(R.id.notification_container).performClick()
        AppHost.settle()
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById<View>(R.id.notification_dot).visibility)
        assertTrue(StandInServer.requests().any { it.endsWith("/Notice/ReadNotice") })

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

        rows.getChildAt(0).performLongClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.return_item).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(FrameworkAlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle()

        assertEquals(listOf("給初學者的資料結構"), AppHost.texts(list(main)).filter { it == "海港的四季" || it == "給初學者的資料結構" })
        assertFalse(StandInServer.requests().none { it.endsWith("/Publication/Return") })
    }
}
