package com.bravonor.airitireader.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LibraryLoginActivity
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.nFindLibrary
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.ForgetPasswordActivity
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.ChangePasswordActivity
import com.bravonor.airitireader.login.R1_3MailIdentify.VerifyYourMailboxActivity
import com.bravonor.airitireader.login.R1_2NormalRegister.RegisterByStepActivity
import com.bravonor.airitireader.login.R1_6IPBind.ID_PublicAccountActivity
import com.bravonor.airitireader.login.R1_6IPBind.OutSideIPLoginActivity
import com.bravonor.airitireader.login.R1_6IPBind.ID_Unit_In_IP_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer

/** The login jobs (issue 7), each from the program's start through the login screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
    }

    private fun userdata() = RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE)

    /** Confirms the dialog on top (CustomerDialog's yes button) and follows what it starts. */
    private fun confirm(on: Activity): Activity {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        AppHost.settle()
        return AppHost.follow(on)
    }

    private fun click(on: Activity, id: Int): Activity {
        on.findViewById<View>(id).performClick()
        AppHost.settle()
        return AppHost.follow(on)
    }

    /** The start's announcement confirmed: the login page a new user is left on. */
    private fun loginPage(): Activity {
        val shown = AppHost.launch()
        assertTrue("shown: $shown", shown is LoginActivity3)
        return confirm(shown)
    }

    @Test
    fun job1_savedCredentialsSignInStraightToTheTabs() {
        userdata().edit().putString("normal_email", "reader@example.org").putString("normal_email_code", "reader123").commit()

        val shown = loginPage()

        assertTrue("shown: $shown", shown is MainActivity)
        assertTrue(UserAccount.getInstance().isLoggedIn)
        assertEquals("reader@example.org", UserAccount.getInstance().name)
    }

    @Test
    fun job2_theLibraryFoundByThisMachinesAddressLeadsToItsMemberLogin() {
        val login = loginPage()
        val button = login.findViewById<Button>(R.id.use_your_current_library_btn)
        assertEquals(login.getString(R.string.use_your_current_library), button.text.toString())
        assertTrue(AppHost.texts(login.window.decorView).any { it.startsWith("北城大學圖書館") })

        val shown = click(login, R.id.use_your_current_library_btn)

        assertTrue("shown: $shown", shown is UserLoginActivity)
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.register_member_btn).visibility)
        assertEquals("NCU", userdata().getString("CustomerID", ""))
        assertTrue(StandInServer.requests().containsAll(listOf(
            "GET www.ebookreader.example /BravonorService/api/Account/GetCustomerByIP",
            "POST www.ebookreader.example /BravonorService/api/Account/IDorIP",
            "POST www.ebookreader.example /BravonorService/api/Account/getDepartmentList",
            "POST www.ebookreader.example /BravonorService/api/Account/IsIntegrationUnit")))
    }

    /**
     * From the login page's "other library" button: the search screen, a name typed, the library picked. The app puts
     * the keyword into the URL unencoded; a Chinese one reaches the JDK's HttpServer as raw UTF-8, which it refuses (400),
     * so the tests type an English name.
     */
    private fun findLibrary(name: String): Activity {
        val search = click(loginPage(), R.id.enter_other_library_btn)
        assertTrue("shown: $search", search is nFindLibrary)
        search.findViewById<SearchView>(R.id.sv).setQuery(name, false)
        AppHost.settle()
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        AppHost.settle()
        return AppHost.follow(search)
    }

    @Test
    fun job3_aLibraryFoundByNameIsVerifiedAndOpensItsLogin() {
        val shown = findLibrary("harbour")

        assertTrue("shown: $shown", shown is LibraryLoginActivity)
        assertTrue(AppHost.texts(shown.window.decorView).any { it.startsWith("港都市立圖書館") })
        assertTrue(StandInServer.requests().any { it.contains("/Account/SearchCustomer") })
    }

    private fun libraryLogin(on: Activity, account: String, password: String): Activity {
        on.findViewById<EditText>(R.id.account_edit).setText(account)
        on.findViewById<EditText>(R.id.password_edit).setText(password)
        return click(on, R.id.login_btn)
    }

    @Test
    fun job4_aLibraryOnlyAccountLogsInToTheTabs() {
        val shown = libraryLogin(findLibrary("harbour"), "K0005678", "5678")

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("K0005678", userdata().getString("normal_email", ""))
        assertEquals(false, userdata().getBoolean("hasMemberAccount", true))
        assertEquals("abcin", UserAccount.getInstance().connectDBStatus)
    }

    @Test
    fun job4_libraryLoginRules() {
        val login = findLibrary("harbour")
        assertTrue(click(login, R.id.login_btn) === login)
        assertEquals("帳號不得為空", login.findViewById<TextInputLayout>(R.id.account_edit_layout).error)
        assertEquals("密碼不得為空", login.findViewById<TextInputLayout>(R.id.password_edit_layout).error)

        assertTrue(libraryLogin(login, "K0001234", "wrong") === login)
        assertEquals("登入失敗，稍後再試！", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message_txt).text.toString())

        // a library account a member has bound: the member's login, whose libraries (Both and ABC) ask for a database
        val shown = libraryLogin(login, "K0001234", "kcpl1234")
        assertTrue("shown: $shown", shown is SelectLibraryActivity)
        assertEquals("reader@example.org", userdata().getString("normal_email", ""))
        assertEquals("reader123", userdata().getString("normal_email_code", ""))
    }

    @Test
    fun job16_theDatabaseChosenWhenTheContractIsBoth() {
        val select = libraryLogin(findLibrary("harbour"), "K0001234", "kcpl1234")
        assertFalse(select.findViewById<View>(R.id.go_btn).isEnabled)
        select.findViewById<View>(R.id.ainosco_select_btn).findViewById<View>(R.id.select_btn).performClick()

        val shown = click(select, R.id.go_btn)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("ingram", UserAccount.getInstance().connectDBStatus)
    }

    private fun memberLogin(email: String, password: String): Activity {
        val login = click(loginPage(), R.id.i_have_user_account_btn)
        assertTrue("shown: $login", login is UserLoginActivity)
        login.findViewById<EditText>(R.id.account_edit).setText(email)
        login.findViewById<EditText>(R.id.password_edit).setText(password)
        return click(login, R.id.login_btn)
    }

    @Test
    fun job6_aMemberLogsInWithEmailAndPassword() {
        val login = memberLogin("scholar@example.org", "scholar456")
        assertEquals(login.getString(R.string.login_success_borrow_and_return_book), dialogText())

        val shown = confirm(login)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("ingram", UserAccount.getInstance().connectDBStatus)
        assertEquals("scholar@example.org", userdata().getString("normal_email", ""))
    }

    @Test
    fun job6_memberLoginRules() {
        var login = memberLogin("scholar.example.org", "x")
        assertEquals("請輸入有效的電子信箱,以進行Email驗證", login.findViewById<TextInputLayout>(R.id.account_edit_layout).error)
        login.findViewById<EditText>(R.id.account_edit).setText("scholar@example.org")
        login.findViewById<EditText>(R.id.password_edit).setText("")
        assertTrue(click(login, R.id.login_btn) === login)
        assertEquals("密碼不可為空", login.findViewById<TextInputLayout>(R.id.password_edit_layout).error)

        login.findViewById<EditText>(R.id.password_edit).setText("wrong")
        click(login, R.id.login_btn)
        assertEquals("密碼錯誤", login.findViewById<TextInputLayout>(R.id.password_edit_layout).error)

        login.findViewById<EditText>(R.id.account_edit).setText("nobody@example.org")
        click(login, R.id.login_btn)
        assertEquals(login.getString(R.string.account_has_not_been_registered), dialogText())
        assertTrue(confirm(login) is LoginActivity3)

        // not yet verified: a new code is mailed and the mailbox screen opens
        login.findViewById<EditText>(R.id.account_edit).setText("newbie@example.org")
        login.findViewById<EditText>(R.id.password_edit).setText("newbie789")
        click(login, R.id.login_btn)
        assertEquals(login.getString(R.string.account_has_not_been_verified), dialogText())
        assertTrue(confirm(login) is VerifyYourMailboxActivity)
        assertTrue(StandInServer.requests().contains("POST www.ebookreader.example /BravonorService/api/Account/ReCertification"))
    }

    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message_txt).text.toString()

    /** A copy of the running stand-in server's data (the server's own copy, by reflection). */
    private fun serverData(): JsonObject {
        val server = Class.forName("standin.StandInServer", true, ClassLoader.getSystemClassLoader())
        return JsonParser.parseString(server.getDeclaredField("data").apply { isAccessible = true }.get(null).toString()).asJsonObject
    }

    /** The code or password the stand-in server last mailed to an address (its "mailbox" rows). */
    private fun mailed(to: String): String {
        return serverData().getAsJsonArray("mailbox").map { it.asJsonObject }.last { it["To"].asString == to }["Code"].asString
    }

    @Test
    fun job9and10_aForgottenPasswordIsMailedThenChangedAtTheNextLogin() {
        val login = click(loginPage(), R.id.i_have_user_account_btn)
        val forget = click(login, R.id.forget_password_txt)
        assertTrue("shown: $forget", forget is ForgetPasswordActivity)
        forget.findViewById<EditText>(R.id.email_edit).setText("reader@example.org")
        click(forget, R.id.send_temporary_password_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        var user = AppHost.follow(forget)
        assertTrue("shown: $user", user is UserLoginActivity)

        user.findViewById<EditText>(R.id.account_edit).setText("reader@example.org")
        user.findViewById<EditText>(R.id.password_edit).setText(mailed("reader@example.org"))
        val change = click(user, R.id.login_btn)
        assertTrue("shown: $change", change is ChangePasswordActivity)
        change.findViewById<EditText>(R.id.password_edit).setText("newpass1")
        change.findViewById<EditText>(R.id.check_password_edit).setText("newpass1")
        click(change, R.id.change_password_btn)
        user = confirm(change)
        assertTrue("shown: $user", user is UserLoginActivity)

        user.findViewById<EditText>(R.id.account_edit).setText("reader@example.org")
        user.findViewById<EditText>(R.id.password_edit).setText("newpass1")
        val shown = confirm(click(user, R.id.login_btn))
        assertTrue("shown: $shown", shown is SelectLibraryActivity)
        assertEquals("newpass1", userdata().getString("normal_email_code", ""))
    }

    private fun registerPage(): Activity {
        val user = findLibrary("east coast")
        assertTrue("shown: $user", user is UserLoginActivity)
        val register = click(user, R.id.register_member_btn)
        assertTrue("shown: $register", register is RegisterByStepActivity)
        return register
    }

    private fun fillRegister(on: Activity, account: String, password: String, check: String, backup: String) {
        on.findViewById<EditText>(R.id.account_edit).setText(account)
        on.findViewById<EditText>(R.id.password_edit).setText(password)
        on.findViewById<EditText>(R.id.check_password_edit).setText(check)
        on.findViewById<EditText>(R.id.backup_mailbox_edit).setText(backup)
    }

    /** Replaces row [index] of a table of the running stand-in server's data (the server's own copy, by reflection). */
    private fun serverSet(table: String, index: Int, json: String) {
        val loader = ClassLoader.getSystemClassLoader()
        val data = Class.forName("standin.StandInServer", true, loader).getDeclaredField("data").apply { isAccessible = true }.get(null)
        val row = Class.forName("com.google.gson.JsonParser", true, loader).getMethod("parseString", String::class.java).invoke(null, json)
        val rows = data.javaClass.getMethod("getAsJsonArray", String::class.java).invoke(data, table)
        rows.javaClass.getMethod("set", Int::class.javaPrimitiveType, Class.forName("com.google.gson.JsonElement", true, loader)).invoke(rows, index, row)
    }

    @Test
    fun job19_aSuspensionNoticeBlocksTheButtons() {
        val notice = "系統暫停服務進行維護，請稍後再試。"
        serverSet("announcements", 0, """{"Flag": "1", "Text": "$notice", "From": "20000101000000", "Until": "20991231235959"}""")
        val login = AppHost.launch()
        assertEquals(notice, dialogText())

        for (id in listOf(R.id.use_your_current_library_btn, R.id.enter_other_library_btn, R.id.i_have_user_account_btn)) {
            ShadowDialog.getLatestDialog().dismiss()
            assertTrue(click(login, id) === login)
            assertEquals(notice, dialogText())
        }
    }

    @Test
    fun job19_aMinimumVersionAboveTheAppsAsksForTheUpdate() {
        val notes = "9.0.0：舊版已停止支援，請更新。"
        serverSet("appVersions", 0, """{"Type": "Android", "LatestVer": "9.0.0", "LimitVer": "9.0.0", "ReleaseNotes": "$notes"}""")
        val login = AppHost.launch()

        val update = ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.message_txt)?.text?.toString() == notes }
        update.findViewById<View>(R.id.yes_btn).performClick()
        assertEquals("market://details?id=com.bravonor.airitireader", shadowOf(login).nextStartedActivity.data.toString())
    }

    @Test
    fun job13_aMemberNotBoundOutsideTheUnitsRangeIsToldOnReconnect() {
        val user = findLibrary("shanhai")
        assertTrue("shown: $user", user is UserLoginActivity)
        user.findViewById<EditText>(R.id.account_edit).setText("walker@example.org")
        user.findViewById<EditText>(R.id.password_edit).setText("walker2026")
        val outside = click(user, R.id.login_btn)
        assertTrue("shown: $outside", outside is OutSideIPLoginActivity)

        assertTrue(click(outside, R.id.reconnect_btn) === outside)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(outside.getString(R.string.your_company_ip_is_out_of_range), dialog.findViewById<TextView>(R.id.title_txt).text.toString())
        assertEquals(outside.getString(R.string.please_connect_with_school_ip), dialogText())
    }

}
