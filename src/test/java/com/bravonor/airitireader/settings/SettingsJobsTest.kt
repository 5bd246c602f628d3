/*
 * Drives the settings tab under Robolectric, against StandInServer. Each test saves a login,
 * optionally with the member e-mail prefs, launches MainActivity and picks the settings item in
 * the bottom navigation. It then clicks list rows and checks the nav destination, dialogs, started
 * intents, SharedPreferences and the requests StandInServer recorded. The row helpers scan only
 * the RecyclerView children that are attached, and the tall w400dp-h2000dp screen lays out long
 * lists in full so their lower rows can be found. Flows that start a new activity continue through
 * AppHost.follow, and the bookstore tests first switch accounts through bookstoreSettingsTab.
 */
package com.bravonor.airitireader.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.AppHost.until
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.integration.Settings
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.integration.showInViewer
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.login.LoginTaazeActivity
import com.bravonor.airitireader.settings.borrowed.RecordsFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The settings tab's jobs, from the program's start with a saved login, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SettingsJobsTest {

    /**
     * Runs before every test, so each test starts a fresh host and a reset StandInServer before
     * its login is saved.
     */
    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
    }

    /** The start with a saved login (a member's, as the login screen stores it, when [member]), then the settings tab. */
    private fun settingsTab(account: String = "reader@example.org", password: String = "reader123", member: Boolean = true, db: String = "abcin", tab: Boolean = true): MainActivity {
        // db picks the unit the saved login belongs to. Without member, only this login is saved,
        // with no member e-mail prefs.
        AppHost.saveLogin(account, password, db)
        if (member) prefs().edit().putString("normal_email", account).putString("normal_email_code", password)
            .putBoolean("hasMemberAccount", true).commit()
        val main = AppHost.launch() as MainActivity
        // tab = false leaves the activity where it starts. The binding-settings tests use this
        // because a pref sends the start straight to that screen.
        if (!tab) return main
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settingsFragment
        AppHost.settle(500)
        return main
    }

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE)

    /**
     * The !! fails if the nav host has no current destination yet.
     */
    private fun destination(main: MainActivity): Int =
        (main.supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment).navController.currentDestination!!.id

    /** Clicks the row of a list that shows [title]. */
    private fun click(activity: Activity, listId: Int, title: String) {
        val list = activity.findViewById<RecyclerView>(listId)
        // title must equal one of the row's texts. It throws if no attached row shows it.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { title in AppHost.texts(it) }
        row.performClick()
        // The 1000 ms lets the navigation or dialog the click starts finish.
        AppHost.settle(1000)
    }

    private fun texts(activity: Activity, listId: Int) = AppHost.texts(activity.findViewById(listId))

    private fun back(main: MainActivity) {
        (main.supportFragmentManager.findFragmentById(R.id.fragment_host) as NavHostFragment).navController.navigateUp()
        AppHost.settle(300)
    }

    private fun dialogYes() {
        // Clicks yes_btn on the most recent dialog, which must be the app's own confirm layout.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        AppHost.settle(500)
    }

    @Test
    fun theSettingsListsLeadWhereTheCodeSays() {
        val main = settingsTab()
        val rows = texts(main, R.id.list)
        // Builds the version row from the installed versionName, so the check follows the build.
        assertTrue(rows.toString(), rows.containsAll(listOf("帳號管理", "偏好設定", "關注期刊", "版本 " + main.packageManager.getPackageInfo(main.packageName, 0).versionName, "問題回報")))
        for ((title, id) in listOf("帳號管理" to R.id.accountManagementFragment, "偏好設定" to R.id.settingPrefFragment,
                "通知設定" to R.id.settingNotificationFragment, "休息提醒" to R.id.settingAlarmFragment,
                "借閱紀錄" to R.id.borrowedRecordsFragment, "預約紀錄" to R.id.reservedRecordsFragments,
                "關注期刊" to R.id.watchlistFragment, "問題回報" to R.id.preReportFragment)) {
            click(main, R.id.list, title)
            // Compares resource names rather than ids, so a failure names both destinations. title
            // is the message.
            assertEquals(title, main.resources.getResourceName(id), main.resources.getResourceName(destination(main)))
            // Returns to the settings list before the next row is clicked.
            back(main)
        }
        click(main, R.id.list, "隱私權政策說明暨使用須知")
        // This row opens an outside page in a started activity instead of a nav destination.
        assertEquals("https://www.shelf.example/Footer/Switch?PageID=TermsOfService", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun aLibraryOnlyAccountHasNoWatchListRow() {
        // A library-only login, with no member e-mail prefs.
        val main = settingsTab(member = false)
        val rows = texts(main, R.id.list)
        // The borrowed-records row stays, and the watch-list row is left out.
        assertTrue(rows.toString(), "借閱紀錄" in rows && "關注期刊" !in rows)
    }

    /** From the library's account management, "switch to the online bookstore", then its settings tab. */
    private fun bookstoreSettingsTab(): MainActivity {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        main.findViewById<View>(R.id.switch_online_bookstore_bookcase_btn).performClick()
        // Confirms the switch on the dialog the button opens.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_switch_btn).performClick()
        // The switch starts a new MainActivity, which follow returns.
        val store = AppHost.follow(main) as MainActivity
        assertEquals("2C", store.loginType)
        store.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settingsFragment
        AppHost.settle(500)
        return store
    }

    @Test
    fun switchingToTheOnlineBookstoreGivesItsSettingsList() {
        val store = bookstoreSettingsTab()
        // The bookstore account uses its own settings destination.
        assertEquals(R.id.settingsFragment2C, destination(store))
        for ((title, id) in listOf("帳號管理" to R.id.accountManagement2CFragment, "閱讀設定" to R.id.settingReadFragment,
                "休息提醒" to R.id.settingAlarmFragment, "服務條款" to R.id.settingTermsOfServiceFragment, "問題回報" to R.id.preReportFragment)) {
            click(store, R.id.list, title)
            assertEquals(title, store.resources.getResourceName(id), store.resources.getResourceName(destination(store)))
            back(store)
        }
    }

    @Test
    fun accountManagementShowsTheMemberAndLogsOut() {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        // The last row of the account list shows only after the account info has loaded.
        until { "申請刪除帳號" in texts(main, R.id.account_link_list) }
        val rows = texts(main, R.id.account_link_list)
        assertTrue(rows.toString(), rows.containsAll(listOf("林小文", "編輯個人資料", "連結帳號", "新增其他單位", "北城大學圖書館", "港都市立圖書館", "申請刪除帳號")))

        shadowOf(main).clickMenuItem(R.id.logout_account)
        // Logging out asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.settle(500)

        // Logging out starts the login screen and finishes the main activity.
        assertEquals(LoginActivity3::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertTrue(main.isFinishing)
        // Clears the member's e-mail from the prefs and marks the account logged out.
        assertNull(prefs().getString("normal_email", null))
        assertFalse(UserAccount.getInstance().isLoggedIn)
    }

    @Test
    fun editingTheNameSendsItAndShowsItAfter() {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        click(main, R.id.account_link_list, "編輯個人資料")
        val list = main.findViewById<RecyclerView>(R.id.edit_list)
        // Not every row has an edit field, so mapNotNull skips the others. The name field is found
        // by its current text.
        val name = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<EditText>(R.id.edit_field) }.first { it.text.toString() == "林小文" }
        name.setText("林文文")
        shadowOf(main).clickMenuItem(R.id.edit_account)
        // Saving returns to account management, which shows the new name once the server has it.
        until { destination(main) == R.id.accountManagementFragment && "林文文" in texts(main, R.id.account_link_list) }

        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Profile/SetAccountInfo") })
    }

    @Test
    fun aPhotoFromTheCameraIsSentAndShownAfter() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric gives each test a new data folder; FileProvider keeps the roots it first saw for the whole process.
        org.robolectric.util.ReflectionHelpers.getStaticField<HashMap<*, *>>(androidx.core.content.FileProvider::class.java, "sCache").clear()
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val camera = android.content.ComponentName("com.example.camera", "com.example.camera.Capture")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        // The camera activity answers ACTION_IMAGE_CAPTURE with the default category, so the app
        // finds an activity for the intent.
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        click(main, R.id.account_link_list, "編輯個人資料")
        main.findViewById<RecyclerView>(R.id.edit_list).findViewById<View>(R.id.change_photo_button).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        AppHost.settle(300)

        // The camera writes its picture where the app's FileProvider uri points (its files-path "files").
        val capture = shadowOf(main).nextStartedActivityForResult.intent
        val out = capture.getParcelableExtra<android.net.Uri>(android.provider.MediaStore.EXTRA_OUTPUT)!!
        // The uri's authority and its first path segment are checked.
        assertEquals(listOf("com.bravonor.airitireader.fileprovider", "files"), listOf(out.authority, out.pathSegments[0]))
        // Writes an 8×8 PNG into filesDir under the uri's last segment, where that path points.
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png",
            java.io.File(main.filesDir, out.lastPathSegment!!))
        // Returning RESULT_OK tells the app the picture is in place.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, Intent())
        AppHost.settle(300)
        shadowOf(main).clickMenuItem(R.id.edit_account)
        // Both must hold: the photo was posted and the screen returned to account management.
        until { StandInServer.requests().any { it.endsWith("/BravonorService/api/Profile/SetAccountPhoto") } && destination(main) == R.id.accountManagementFragment }

        // The photo address the server gives this account.
        val url = "https://www.reader-service.example/BravonorService/Photo/reader@example.org.jpg"
        back(main)
        // The screen is reopened so the profile is read again from the server.
        click(main, R.id.list, "帳號管理")
        until { main.findViewById<com.bravonor.airitireader.view.ProfileView>(R.id.profile_view)?.imageString == url }
        until { main.findViewById<android.widget.ImageView>(R.id.profile_image).drawable != null }   // the photo the server kept
    }

    @Test
    fun deletingTheMemberAccountNeedsTheBoxAndEndsAtTheLoginScreen() {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        click(main, R.id.account_link_list, "申請刪除帳號")
        val button = main.findViewById<View>(R.id.delete_account_btn)
        // The delete button stays disabled until the box is checked.
        assertFalse(button.isEnabled)
        main.findViewById<CheckBox>(R.id.check_delete_cb).isChecked = true
        assertTrue(button.isEnabled)
        button.performClick()
        // Waits for the dialog that says the account and its bindings were removed.
        until { ShadowDialog.getLatestDialog()?.let { "已將您的帳號及相關綁定移除" in AppHost.texts(it.window!!.decorView) } == true }
        dialogYes()

        assertEquals(LoginActivity3::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        assertFalse(UserAccount.getInstance().isLoggedIn)
        AppHost.saveLogin("reader@example.org", "reader123")
        // The delete request reached the server.
        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Account/DeleteMemberAccount") })
    }

    @Test
    fun theBorrowedRecordsShowTheMembersBooksWithTheirBorrowCounts() {
        val main = settingsTab()
        click(main, R.id.list, "借閱紀錄")
        until { texts(main, R.id.rented_list).containsAll(listOf("海港的四季", "給初學者的資料結構")) }
        // Each of the two borrowed books shows a "借閱次數：" line.
        assertTrue(texts(main, R.id.rented_list).toString(), texts(main, R.id.rented_list).count { it.startsWith("借閱次數：") } == 2)
    }

    @Test
    fun theReservationTabsShowReservableAndReserved() {
        val main = settingsTab()
        click(main, R.id.list, "預約紀錄")
        fun under(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + under(it.childFragmentManager) }
        // A lambda, so every call rebuilds the pages from the fragments shown now, keyed by each
        // RecordsFragment's "type" argument.
        val pages = { under(main.supportFragmentManager).filterIsInstance<RecordsFragment>()
            .associate { it.requireArguments().getInt("type") to AppHost.texts(it.requireView()) } }
        // Waits until page 1 has any text and page 2 shows its book. Either page may load first.
        until { pages()[1].orEmpty().isNotEmpty() && pages()[2].orEmpty().contains("海港的四季") }
        // Each book appears on one page only: 給初學者的資料結構 under type 1, 海港的四季 under type 2.
        assertTrue(pages.toString(), "給初學者的資料結構" in pages()[1]!! && "海港的四季" !in pages()[1]!!)
        assertTrue(pages.toString(), "海港的四季" in pages()[2]!! && "給初學者的資料結構" !in pages()[2]!!)
    }

    @Test
    fun theWatchListDeletesTheSelection() {
        val main = settingsTab()
        click(main, R.id.list, "關注期刊")
        until { "港都人文季刊" in AppHost.texts(main.findViewById(R.id.watch_list)) }
        assertTrue(AppHost.texts(main.findViewById(R.id.watch_list)).containsAll(listOf("北城資訊學刊", "港都人文季刊")))
        val list = main.findViewById<RecyclerView>(R.id.watch_list)
        // journals without a cover show the book picture, whatever a row showed before
        until { (0 until list.childCount).all { list.getChildAt(it).findViewById<android.widget.ImageView>(R.id.record_image).drawable?.let { d -> shadowOf(d).createdFromResId } == R.drawable.img_book } }
        // right_text_button starts the selection. The row's selector then picks the journal, and
        // left_text_button deletes the pick.
        main.findViewById<View>(R.id.right_text_button).performClick()
        (0 until list.childCount).map { list.getChildAt(it) }.first { "港都人文季刊" in AppHost.texts(it) }
            .findViewById<CheckBox>(R.id.watch_list_selector).performClick()
        main.findViewById<View>(R.id.left_text_button).performClick()
        // The row goes away once the deletion is answered.
        until { "港都人文季刊" !in AppHost.texts(main.findViewById(R.id.watch_list)) }

        val shown = AppHost.texts(main.findViewById(R.id.watch_list))
        assertTrue(shown.toString(), "北城資訊學刊" in shown && "港都人文季刊" !in shown)
    }

    @Test
    fun theReadingBreakAlarmSetsTheTimeTheReaderUses() {
        val main = settingsTab()
        click(main, R.id.list, "休息提醒")
        // The minute choices stay hidden while the alarm is off.
        assertFalse("45分鐘" in texts(main, R.id.list))
        main.findViewById<RecyclerView>(R.id.list).findViewById<CheckBox>(R.id.toggle).performClick()
        AppHost.settle(300)
        click(main, R.id.list, "45分鐘")

        assertTrue(Settings.getInstance().isAlarmEnabled)
        // 45 × 60,000 ms = 2,700,000 ms is stored as the alarm time.
        assertEquals(45 * 60_000L, Settings.getInstance().alarmInMilis)
        // the reader rings after those minutes: ReaderJobsTest.theReadingBreakAlarmRingsAfterTheMinutesSetInSettings
    }

    @Test
    fun aReportGoesOutOnlyWithPhoneAndContent() {
        val main = settingsTab()
        click(main, R.id.list, "問題回報")
        main.findViewById<View>(R.id.pre_reporting_to_report_fragment_section).findViewById<View>(R.id.section_container).performClick()
        // Opening the report form is given 1500 ms.
        AppHost.settle(1500)
        val spinner = main.findViewById<android.widget.Spinner>(R.id.reporting_issue_spinner)
        // The spinner lists its four issue kinds in this order.
        assertEquals(listOf("帳號與登入", "借閱與歸還", "閱讀器操作", "其他"), (0 until spinner.count).map { spinner.getItemAtPosition(it) })
        // Send starts disabled, before any phone or content is entered.
        assertFalse(shadowOf(main).optionsMenu.findItem(R.id.send_report).isEnabled)

        // Two screenshots from the album go with it; then no more can be added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        // Each click starts an album pick for result. The picked file's uri comes back as the
        // result data.
        val add = main.findViewById<View>(R.id.reporting_issue_add_screenshot_button)
        for (name in listOf("screen1.png", "screen2.png")) {
            add.performClick()
            val album = shadowOf(main).nextStartedActivityForResult.intent
            val shot = java.io.File(main.cacheDir, name)
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", shot)
            shadowOf(main).receiveResult(album, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(shot)))
            AppHost.settle(300)
        }
        // With two screenshots added, the add button turns disabled.
        assertFalse(add.isEnabled)

        // Chooses the third issue kind.
        spinner.setSelection(2)
        main.findViewById<View>(R.id.reporting_issue_phone_section).findViewById<EditText>(R.id.reporting_issue_value).setText("0912345678")
        main.findViewById<View>(R.id.reporting_issue_content_section).findViewById<EditText>(R.id.reporting_issue_value).setText("翻頁時閃退")
        AppHost.settle(300)
        // With phone and content both filled in, send turns enabled.
        assertTrue(shadowOf(main).optionsMenu.findItem(R.id.send_report).isEnabled)
        shadowOf(main).clickMenuItem(R.id.send_report)
        // The success toast shows only after the server has answered.
        until { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == main.getString(R.string.reporting_success_message) }

        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Profile/SendProblemToCS") })
        assertEquals(main.getString(R.string.reporting_success_message), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBookstoreAccountScreenLogsInToTheStoreAndSwitchesBackToTheLibrary() {
        val store = bookstoreSettingsTab()
        click(store, R.id.list, "帳號管理")
        // The store login box starts unchecked, and clicking the card opens the store's login
        // activity.
        assertFalse(store.findViewById<CheckBox>(R.id.login_2c_checkbox).isChecked)
        store.findViewById<View>(R.id.login_2c_card_view).performClick()
        assertEquals(LoginTaazeActivity::class.java.name, shadowOf(store).nextStartedActivity.component!!.className)

        // logged in to the store (as its login page ends), then out: the next start gives the library's tabs
        UserAccount.getInstance().loginTaaze("wen.reads@bookstore.example", "Y")
        // Clicking the card again while logged in asks to log out, and the positive button logs
        // out.
        store.findViewById<View>(R.id.login_2c_card_view).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        UserAccount.init(store.application)   // a new start reads the saved login, as the application does
        // After that logout, both the new activity and UserAccount report "2L".
        assertEquals(listOf("2L", "2L"), listOf((AppHost.launch() as MainActivity).loginType, UserAccount.getInstance().loginType))

        store.findViewById<View>(R.id.switch_library_service_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_switch_btn).performClick()
        // Switching back starts the library's MainActivity.
        val library = AppHost.follow(store) as MainActivity
        assertEquals("2L", library.loginType)
    }

    @Test
    fun unbindingAUnitFromTheAccountScreenRemovesItsRow() {
        // db_source_count is set to 2 in app_config before the activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putInt("db_source_count", 2).commit()
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        val list = main.findViewById<RecyclerView>(R.id.account_link_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "港都市立圖書館" in AppHost.texts(it) }
            .findViewById<View>(R.id.logout_bind_txt).performClick()
        // The success dialog shows only after the server has answered the unbind.
        until { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.contains("解除綁定成功") == true }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle(500)

        val rows = texts(main, R.id.account_link_list)
        // Only the unbound unit's row goes away.
        assertTrue(rows.toString(), "北城大學圖書館" in rows && "港都市立圖書館" !in rows)
        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Account/DeleteBinding") })
    }

    @Test
    fun reverifyingAUnitOpensItsLoginAgain() {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        // row matches part of a text, so the unit is found even when its row text holds more than
        // the name.
        row(main, R.id.account_link_list, "北城大學圖書館").findViewById<View>(R.id.re_verify_txt).performClick()
        var next: Intent? = null
        // Polls until an activity has been started. Reading nextStartedActivity takes it off the
        // queue, so it is kept in next.
        until { next = shadowOf(main).nextStartedActivity; next != null }

        // The login opens again for that unit: its CustomerID, its name and renew set to true.
        assertEquals(listOf("NCU", "北城大學圖書館", true), listOf(next!!.getStringExtra("CustomerID"), next!!.getStringExtra("libraryName"), next!!.getBooleanExtra("renew", false)))
        assertTrue(main.isFinishing)
    }

    @Test
    fun bindingANewUnitIsEnabledOnlyWithAChosenLibrary() {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        click(main, R.id.account_link_list, "新增其他單位")
        val bind = main.findViewById<View>(R.id.btn_bind_university)
        // Binding stays disabled until a library is chosen.
        assertFalse(bind.isEnabled)
        main.findViewById<View>(R.id.linear_search).performClick()
        val libraries = AppHost.follow(main)
        until { libraries.findViewById<RecyclerView>(R.id.recycler_view).childCount > 0 }
        row(libraries, R.id.recycler_view, "山海科技大學").performClick()
        // Choosing a library closes the list.
        assertTrue(libraries.isFinishing)
        // Back at the binding screen, which shows the chosen library.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(main, "performPause")
        // Pauses and resumes the activity as a return from the list would. After that the button
        // is enabled.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod<Any>(main, "performResume",
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(Boolean::class.javaPrimitiveType, false),
            org.robolectric.util.ReflectionHelpers.ClassParameter.from(String::class.java, "back"))
        AppHost.settle(500)

        assertTrue(bind.isEnabled)
        bind.performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview::class.java.name, web.component!!.className)
        // The binding page gets the chosen unit's CustomerID and the member account.
        assertEquals(listOf("SHUT", "reader@example.org"), listOf(web.getStringExtra("CustomerID"), web.getStringExtra("MemberAccount")))
    }

    @Test
    fun unbindingAUnitFromTheBindingSettingsScreenDrawsTheScreenAgainWithoutIt() {
        // The login screens leave this mark when the account's units are to be set next.
        prefs().edit().putString("fromBindingSetting", "fromLogIn").commit()
        val main = settingsTab(tab = false)
        // The mark sends the start straight to the binding screen, before any tab is chosen.
        assertEquals(R.id.settingBindingFragment, destination(main))
        until { texts(main, R.id.recycle_bind).containsAll(listOf("北城大學圖書館", "港都市立圖書館")) }
        row(main, R.id.recycle_bind, "港都市立圖書館").findViewById<View>(R.id.tv_logout_bind).performClick()
        until { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() == "解除綁定成功!" }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        until { texts(main, R.id.recycle_bind).let { "北城大學圖書館" in it && "港都市立圖書館" !in it } }   // reloaded on the same screen

        // The unbind also starts a new MainActivity, and it opens on the binding screen as well.
        val again = AppHost.follow(main) as MainActivity
        assertEquals(R.id.settingBindingFragment, destination(again))
        until { "北城大學圖書館" in texts(again, R.id.recycle_bind) }
        // The new screen, loaded again, still leaves out the unbound unit.
        assertFalse("港都市立圖書館" in texts(again, R.id.recycle_bind))
        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Account/DeleteBinding") })
    }

    @Test
    fun reverifyingFromTheBindingSettingsScreenInsideTheUnitsNetworkRenewsItsCertification() {
        // the member login inside the unit's network stores the unit as CustomerID
        prefs().edit().putString("fromBindingSetting", "fromLogIn").putString("CustomerID", "NCU").commit()
        val main = settingsTab(tab = false)
        until { "北城大學圖書館" in texts(main, R.id.recycle_bind) }
        row(main, R.id.recycle_bind, "北城大學圖書館").findViewById<View>(R.id.tv_re_verify).performClick()
        var next: Intent? = null
        until { next = shadowOf(main).nextStartedActivity; next != null }

        // Re-verifying opens the unit's binding web page with isReNew set.
        assertEquals(com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview::class.java.name, next!!.component!!.className)
        assertTrue(next!!.getBooleanExtra("isReNew", false))
        assertTrue(main.isFinishing)
        // the unit's portal page, verified with the member's library account: the unit's certification no longer lapsed
        val portal = org.robolectric.Robolectric.buildActivity(com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview::class.java, next).setup().get()
        // Verifies on the portal page with the member's library account.
        com.bravonor.airitireader.login.verifyOnPortalPage(portal, "B10902001", "ncu2001")
        val again = AppHost.follow(portal)
        until { "北城大學圖書館" in texts(again, R.id.recycle_bind) }
        // Once the certification is renewed, the re-verify link is hidden (INVISIBLE).
        assertEquals(View.INVISIBLE, row(again, R.id.recycle_bind, "北城大學圖書館").findViewById<View>(R.id.tv_re_verify).visibility)
    }

    private fun row(activity: Activity, listId: Int, text: String): View {
        val list = activity.findViewById<RecyclerView>(listId)
        // Unlike click, this matches part of any text, and it throws if no attached row matches.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { AppHost.texts(it).any { t -> text in t } }
    }

    @Test
    fun deletingAllDownloadedBooksRemovesTheirFoldersAndFlags() {
        val app = RuntimeEnvironment.getApplication()
        // The book's download folder sits under Utils' PDF folder and directory path, named by its
        // id.
        val book = java.io.File(Utils.getPdfFolderPath(app) + java.io.File.separator + Utils.getDirectoryPath(), "P0001")
        val main = settingsTab()
        book.mkdirs()
        // The folder and the flag are created after launch, so the deletion is the only thing that
        // removes them.
        prefs().edit().putBoolean("P0001", true).commit()
        click(main, R.id.list, "刪除全部已下載書籍")
        dialogYes()

        assertFalse(book.exists())
        // getBoolean defaults to true here, so the check passes only if the flag is written as
        // false. A removed key would fail it.
        assertFalse(prefs().getBoolean("P0001", true))
        // The dialog shown last reports that all downloaded books are deleted.
        assertEquals(main.getString(R.string.deleted_abcin_all_books), ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(R.id.message_txt).text.toString())
    }

    @Test
    fun unlinkingGoogleRemovesTheLinkOnTheServer() {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        click(main, R.id.account_link_list, "連結帳號")
        // By the time the link screen shows, "googleAccount" holds the linked address.
        assertEquals("xiaowen.lin@mail.example", prefs().getString("googleAccount", null))
        val list = main.findViewById<RecyclerView>(R.id.account_link_list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "連結Google帳號" in AppHost.texts(it) }
            .findViewById<View>(R.id.account_link_button).performClick()
        // The link button of an already linked account starts the unlink activity, which finishes
        // once the server answers.
        val unlink = AppHost.follow(main)
        until { unlink.isFinishing }

        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Profile/DelLinkAccount") })
        assertTrue(unlink.isFinishing)
        // isLinkedGoogle is false after the unlink.
        assertFalse(prefs().getBoolean("isLinkedGoogle", false))
    }

    @Test
    fun linkingAGoogleAccountSendsItAndShowsTheUnlinkButton() {
        // This account has no Google link, so the row offers linking.
        val main = settingsTab("walker@example.org", "walker2026")
        click(main, R.id.list, "帳號管理")
        click(main, R.id.account_link_list, "連結帳號")
        linkButton(main, "連結Google帳號").performClick()
        // The sign-in screen asks Google's sign-in service (its stand-in) for an account; the user picks one.
        val google = org.robolectric.Robolectric.buildActivity(com.bravonor.airitireader.login.GoogleLoginActivity::class.java,
            shadowOf(main).nextStartedActivity).setup().get()
        // Answers its sign-in request with the chosen account.
        shadowOf(google).receiveResult(shadowOf(google).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            standin.GoogleSignInStandIn.chosen("walker.wu@mail.example", "吳行"))
        until { google.isFinishing }

        assertTrue(StandInServer.requests().any { it.endsWith("/BravonorService/api/Profile/LinkAccount") })
        back(main)
        click(main, R.id.account_link_list, "連結帳號")
        // Once linked, the button text turns into the unlink message.
        assertEquals(main.getString(R.string.account_unlink_message), linkButton(main, "連結Google帳號").text.toString())
    }

    private fun linkButton(main: Activity, row: String): android.widget.Button {
        val list = main.findViewById<RecyclerView>(R.id.account_link_list)
        // Returns the account_link_button of the attached row that shows that text exactly.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { row in AppHost.texts(it) }.findViewById(R.id.account_link_button)
    }

    @Test
    fun theMasterNotificationSwitchSetsEachKindAndFollowsThem() {
        val main = settingsTab()
        click(main, R.id.list, "通知設定")
        val config = main.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        // The five notification kinds, stored in "app_config".
        val kinds = listOf("notification_right_expired", "notification_reserved_item_available", "notification_watching_mag", "notification_recommendation", "notification_news")
        // The master switch turns on every kind.
        toggle(main, "全部開啟")
        assertTrue(kinds.all { config.getBoolean(it, false) })
        toggle(main, "最新消息")
        assertFalse(config.getBoolean("notification_news", true))
        // Turning one kind off also turns the master off, written as false.
        assertFalse(config.getBoolean("notification_all", true))
    }

    @Test
    fun preferredCategoriesComeFirstInTheLibraryStrip() {
        val main = settingsTab()
        click(main, R.id.list, "偏好設定")
        until { texts(main, R.id.list).contains("語言文學") }
        click(main, R.id.list, "語言文學")
        click(main, R.id.list, "應用科學")
        // The two chosen categories are stored as their codes, as a string set.
        assertEquals(setOf("400", "800"), main.getSettingAsStringSet("pref_preferred_categories"))

        // Goes to the library tab, whose category strip shows the preferred categories first.
        main.findViewById<View>(R.id.libraryFragment).performClick()
        AppHost.settle()
        // The strip's rows in their adapter order (the order shown).
        fun lists(v: View): List<RecyclerView> = (if (v is RecyclerView) listOf(v) else emptyList()) +
            (if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList())
        // The strip is the first list whose rows include 自然科學.
        val strip = lists(main.findViewById(R.id.fragment_host)).first { rv -> (0 until rv.childCount).any { "自然科學" in AppHost.texts(rv.getChildAt(it)) } }
        // Attached children need not be in adapter order, so they are sorted by adapter position.
        val shown = (0 until strip.childCount).map { strip.getChildAt(it) }.sortedBy { strip.getChildAdapterPosition(it) }
            .flatMap { AppHost.texts(it) }.filter { it in listOf("自然科學", "應用科學", "語言文學") }
        // The preferred categories come before 自然科學. Between themselves they are not in the order
        // they were clicked.
        assertEquals(listOf("應用科學", "語言文學", "自然科學"), shown)
    }

    @Test
    fun noMoreThanThreeCategoriesCanBePreferred() {
        val main = settingsTab()
        click(main, R.id.list, "偏好設定")
        until { texts(main, R.id.list).contains("藝術") }
        // The fourth click is ignored while three are held, so the set stays at three codes.
        for (name in listOf("自然科學", "應用科學", "語言文學", "藝術")) click(main, R.id.list, name)
        assertEquals(setOf("300", "400", "800"), main.getSettingAsStringSet("pref_preferred_categories"))
        click(main, R.id.list, "自然科學")
        click(main, R.id.list, "藝術")
        // Unpicking 自然科學 frees a place, and 藝術 takes it: 300 leaves the set and 900 joins it.
        assertEquals(setOf("400", "800", "900"), main.getSettingAsStringSet("pref_preferred_categories"))
    }

    @Test
    fun theBookstoresReadSettingIsTheOneTheEpubReaderReads() {
        val store = bookstoreSettingsTab()
        click(store, R.id.list, "閱讀設定")
        val toggle = store.findViewById<RecyclerView>(R.id.list).findViewById<CheckBox>(R.id.toggle)
        // The read setting starts on.
        assertTrue(toggle.isChecked)
        toggle.performClick()
        AppHost.settle(300)
        // The toggle writes the same value SPreferences exposes as epubReadSettingEnable.
        assertFalse(com.bravonor.airitireader.utils.SPreferences(store).epubReadSettingEnable)
    }

    @Test
    fun theBookstoresTermsOfServiceOpenThePolicyPage() {
        val store = bookstoreSettingsTab()
        click(store, R.id.list, "服務條款")
        store.findViewById<View>(R.id.terms_of_service_2c_card_view).performClick()
        val page = shadowOf(store).nextStartedActivity
        // Opens the policy page with ACTION_VIEW.
        assertEquals(listOf(Intent.ACTION_VIEW, "http://www.bookstore.example/static_act/ebookpolicy/index.htm"), listOf(page.action, page.dataString))
    }

    private fun toggle(activity: Activity, title: String) {
        val list = activity.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in AppHost.texts(it) }.findViewById<CheckBox>(R.id.toggle).performClick()
        AppHost.settle(300)
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    fun aUnitRowOffersReverifyOnlyWithAnIpCheckAndUnbindOnlyWhereAllowed() {
        val main = settingsTab()
        click(main, R.id.list, "帳號管理")
        // A unit with an IP check shows re-verify and unbind.
        assertEquals(listOf("北城大學圖書館", "重新認證", "解除綁定"), unitRow(main, "北城大學圖書館"))
        // A unit without one shows only unbind.
        assertEquals(listOf("港都市立圖書館", "解除綁定"), unitRow(main, "港都市立圖書館"))
    }

    private fun unitRow(main: Activity, name: String): List<String> {
        val list = main.findViewById<RecyclerView>(R.id.account_link_list)
        // All texts of the first attached row that shows the name exactly, in view order.
        return AppHost.texts((0 until list.childCount).map { list.getChildAt(it) }.first { name in AppHost.texts(it) })
    }
}
