/*
 * Drives each login job of the app end to end under Robolectric. A test launches the app through
 * AppHost, types into the screens, clicks, and follows each activity started until StandInServer's
 * request log stops growing; it then checks the screen reached, the "userdata" preferences,
 * UserAccount's state, and the requests or rows the server holds. click, confirm and follow all
 * end in quiet, so a screen's network answers have arrived before the next assertion. Pages the
 * app's WebViews would load are fetched with AppHost.page, and their finish and script callbacks
 * are fed to the WebView's shadow by hand.
 */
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
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LibraryLoginActivity
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LibraryLoginWebView
import com.bravonor.airitireader.login.LoginTaazeActivity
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
import com.bravonor.airitireader.login.R2_2TrandferOld.R2_2_1TransferOldAccountCode
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.Login3rdPartyActivity
import com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import com.google.android.material.bottomnavigation.BottomNavigationView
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
import standin.GoogleSignInStandIn
import standin.StandInServer

/** The login jobs, each from the program's start through the login screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest {

    /**
     * Runs before every test, so each test's launch, request checks and serverSet edits start
     * after the host is started and StandInServer is reset.
     */
    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
    }

    /**
     * The app's "userdata" preferences, read through the Robolectric application. The screens
     * under test write the saved account, password, CustomerID and flags here, and tests read or
     * seed them directly.
     */
    private fun userdata() = RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE)

    /** Confirms the dialog on top (CustomerDialog's yes button) and follows what it starts. */
    private fun confirm(on: Activity): Activity {
        // Throws if the latest dialog has no yes_btn, for instance when the screen showed a plain
        // AlertDialog instead of the app's own layout.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        // Waits before following, because the button may start its screen only after a server
        // answer arrives.
        quiet()
        return follow(on)
    }

    /**
     * Returns [on] itself when the click started nothing. Tests compare the result with === to
     * assert that a refused input left the user on the same screen.
     */
    private fun click(on: Activity, id: Int): Activity {
        on.findViewById<View>(id).performClick()
        quiet()
        return follow(on)
    }

    /** Each activity [on] starts in turn, each left until the server's answers to its requests have arrived. */
    private fun follow(on: Activity): Activity {
        // Walks a chain of screens: a screen may start another as soon as its own requests are
        // answered, such as the login page handing on to the tabs.
        var shown = on
        while (true) {
            val next = AppHost.follow(shown)
            // AppHost.follow hands back the same object when [shown] started nothing new, which is
            // the only exit from the loop.
            if (next === shown) return shown
            shown = next
            // Lets the newly shown screen make and receive its own requests before asking what it
            // started.
            quiet()
        }
    }

    /** Idles the main looper until the server has served no new request for five polls (the answers the screens wait on have arrived). */
    private fun quiet() {
        // Starts at -1 so the first poll never counts as quiet; a request count is never negative.
        var served = -1
        var still = 0
        AppHost.until {
            val now = StandInServer.requests().size
            // Counts consecutive polls with an unchanged request count and resets to zero on any
            // new request. For example, counts 3,3,3,3,3,3 give still 0,1,2,3,4,5 and stop on the
            // sixth poll, while 3,3,4,4,… starts counting again at the 4.
            still = if (now == served) still + 1 else 0
            served = now
            still >= 5
        }
    }

    /** The start's announcement confirmed: the login page a new user is left on. */
    private fun loginPage(): Activity {
        // Follows the launch first, because the start may pass through other screens before it
        // settles on the login page.
        val shown = follow(AppHost.launch())
        assertTrue("shown: $shown", shown is LoginActivity3)
        // The announcement dialog must be confirmed before the page's buttons are used. With saved
        // credentials, confirming it can lead past the login page, which
        // savedCredentialsSignInStraightToTheTabs relies on.
        return confirm(shown)
    }

    @Test
    fun savedCredentialsSignInStraightToTheTabs() {
        // The credentials are stored before launch, so the first start already finds them; commit
        // writes them synchronously.
        userdata().edit().putString("normal_email", "reader@example.org").putString("normal_email_code", "reader123").commit()

        val shown = loginPage()

        assertTrue("shown: $shown", shown is MainActivity)
        assertTrue(UserAccount.getInstance().isLoggedIn)
        assertEquals("reader@example.org", UserAccount.getInstance().name)
    }

    @Test
    fun theLibraryFoundByThisMachinesAddressLeadsToItsMemberLogin() {
        val login = loginPage()
        // The button's text and the library name shown on the page both come from the lookup by
        // this machine's address, made before the page settles.
        val button = login.findViewById<Button>(R.id.use_your_current_library_btn)
        assertEquals(login.getString(R.string.use_your_current_library), button.text.toString())
        assertTrue(AppHost.texts(login.window.decorView).any { it.startsWith("北城大學圖書館") })

        val shown = click(login, R.id.use_your_current_library_btn)

        assertTrue("shown: $shown", shown is UserLoginActivity)
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.register_member_btn).visibility)
        // The unit's ID is saved to preferences when its login opens; later screens read
        // CustomerID from here.
        assertEquals("NCU", userdata().getString("CustomerID", ""))
        // The test expects all four requests, in any order: the lookup by address, the unit's
        // verification mode, its departments, and whether it is an integration unit.
        assertTrue(StandInServer.requests().containsAll(listOf(
            "GET www.ebookreader.example /BravonorService/api/Account/GetCustomerByIP",
            "POST www.ebookreader.example /BravonorService/api/Account/IDorIP",
            "POST www.ebookreader.example /BravonorService/api/Account/getDepartmentList",
            "POST www.ebookreader.example /BravonorService/api/Account/IsIntegrationUnit")))
    }

    /**
     * From the login page's "other library" button: the search screen, a name typed, the library picked.
     */
    private fun findLibrary(name: String): Activity {
        // The search filters as the query changes. quiet lets the search request answer before the
        // list is read.
        val search = click(loginPage(), R.id.enter_other_library_btn)
        assertTrue("shown: $search", search is nFindLibrary)
        search.findViewById<SearchView>(R.id.sv).setQuery(name, false)
        quiet()
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        // The RecyclerView creates no child views until it is measured and laid out, and nothing
        // lays it out here, so it is given a 480 by 800 area by hand.
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        // Exactly one match is required, so getChildAt(0) is the library that was meant and not
        // just the first of several.
        assertEquals(1, list.adapter!!.itemCount)
        list.getChildAt(0).performClick()
        quiet()
        // The pick may verify the library with the server first, and then opens either the native
        // login or the web login, depending on the library.
        return follow(search)
    }

    @Test
    fun aLibraryFoundByNameIsVerifiedAndOpensItsLogin() {
        // "harbour" names a library that logs in on the app's own form. The SearchCustomer request
        // shows the pick was verified with the server.
        val shown = findLibrary("harbour")

        assertTrue("shown: $shown", shown is LibraryLoginActivity)
        assertTrue(AppHost.texts(shown.window.decorView).any { it.startsWith("港都市立圖書館") })
        assertTrue(StandInServer.requests().any { it.contains("/Account/SearchCustomer") })
    }

    @Test
    fun aNameWithASpaceFindsTheLibrary() {
        // A query with a space still matches the single library.
        assertTrue(findLibrary("harbour city") is LibraryLoginActivity)
    }

    private fun libraryLogin(on: Activity, account: String, password: String): Activity {
        // Fields are filled before the click; login_btn reads them when clicked.
        on.findViewById<EditText>(R.id.account_edit).setText(account)
        on.findViewById<EditText>(R.id.password_edit).setText(password)
        return click(on, R.id.login_btn)
    }

    @Test
    fun aLibraryOnlyAccountLogsInToTheTabs() {
        // An account the library knows but no member has bound. It is saved as the login name,
        // marked as having no member account, and gets the database status "abcin".
        val shown = libraryLogin(findLibrary("harbour"), "K0005678", "5678")

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("K0005678", userdata().getString("normal_email", ""))
        assertEquals(false, userdata().getBoolean("hasMemberAccount", true))
        assertEquals("abcin", UserAccount.getInstance().connectDBStatus)
    }

    @Test
    fun libraryLoginRules() {
        val login = findLibrary("harbour")
        // Both fields empty: nothing is sent, the screen stays, and each field's TextInputLayout
        // shows its own error.
        assertTrue(click(login, R.id.login_btn) === login)
        assertEquals("帳號不得為空", login.findViewById<TextInputLayout>(R.id.account_edit_layout).error)
        assertEquals("密碼不得為空", login.findViewById<TextInputLayout>(R.id.password_edit_layout).error)

        // A refused password also keeps the screen; the server's refusal comes as a dialog with
        // the app's message_txt.
        assertTrue(libraryLogin(login, "K0001234", "wrong") === login)
        assertEquals("登入失敗，稍後再試！", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message_txt).text.toString())

        // a library account a member has bound: the member's login, whose libraries (Both and ABC) ask for a database
        val shown = libraryLogin(login, "K0001234", "kcpl1234")
        assertTrue("shown: $shown", shown is SelectLibraryActivity)
        // The member's email and password replace the library account in preferences, so the next
        // start logs in as that member.
        assertEquals("reader@example.org", userdata().getString("normal_email", ""))
        assertEquals("reader123", userdata().getString("normal_email_code", ""))
    }

    @Test
    fun theDatabaseChosenWhenTheContractIsBoth() {
        val select = libraryLogin(findLibrary("harbour"), "K0001234", "kcpl1234")
        // go_btn stays disabled until a database is selected on the SelectLibraryActivity screen.
        assertFalse(select.findViewById<View>(R.id.go_btn).isEnabled)
        // select_btn is looked up inside the ainosco row, because each row's layout has a button
        // with the same ID.
        select.findViewById<View>(R.id.ainosco_select_btn).findViewById<View>(R.id.select_btn).performClick()

        val shown = click(select, R.id.go_btn)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("ingram", UserAccount.getInstance().connectDBStatus)
    }

    /** The library's login page signed in on: the WebView's client told the reply page finished, its HaHaForApp text handed back. */
    private fun webLogin(web: Activity, account: String, password: String) {
        // Robolectric's WebView loads nothing, so lastLoadedUrl only records what the app asked
        // for; the page is fetched with AppHost.page.
        val view = web.findViewById<WebView>(R.id.libraryLoginWebView)
        val login = AppHost.page(shadowOf(view).lastLoadedUrl)
        // The form's action is a path, so the portal host is prefixed. The !! fails the test if
        // the page has no form.
        val action = "https://www.ebook-portal.example" + Regex("action=\"([^\"]+)\"").find(login)!!.groupValues[1]
        // Posts the form as the page would. CustomerID is fixed to RTPL, the unit that rivertown
        // opens.
        val reply = AppHost.page(action, "CustomerID=RTPL&Account=$account&Pwd=$password")
        shadowOf(view).webViewClient.onPageFinished(view, action)
        // Takes the text of the reply's HaHaForApp element, up to the first tag.
        val text = Regex("id=\"HaHaForApp\">([^<]*)<").find(reply)!!.groupValues[1]
        // Wraps the text in quotes, because evaluateJavascript hands its result to the callback as
        // a JSON string. The callback is the one the app registered when onPageFinished ran, so
        // the two calls must stay in this order.
        shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue("\"$text\"")
        quiet()
    }

    @Test
    fun aLibraryAccountLogsInThroughTheLibrarysWebPage() {
        val web = findLibrary("rivertown")
        // rivertown's login is its own web page, not the native form used for harbour.
        assertTrue("shown: $web", web is LibraryLoginWebView)
        webLogin(web, "R0002468", "wrong")
        // The refusal is a plain AlertDialog, so its text sits in android.R.id.message rather than
        // message_txt.
        assertEquals("會員帳號或者密碼錯誤!", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        webLogin(web, "R0002468", "rtpl2468")

        // The login is handed on after the callback, so the screens it starts are followed from
        // the web screen.
        val shown = follow(web)
        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("R0002468", userdata().getString("normal_email", ""))
        assertEquals(false, userdata().getBoolean("hasMemberAccount", true))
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
    fun aMemberLogsInWithEmailAndPassword() {
        val login = memberLogin("scholar@example.org", "scholar456")
        // The success dialog must be confirmed before the tabs open.
        assertEquals(login.getString(R.string.login_success_borrow_and_return_book), dialogText())

        val shown = confirm(login)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("ingram", UserAccount.getInstance().connectDBStatus)
        assertEquals("scholar@example.org", userdata().getString("normal_email", ""))
    }

    @Test
    fun memberLoginRules() {
        // The same screen is used for each step. Checks run locally first: a malformed email, then
        // an empty password, and these show as field errors without leaving the screen.
        var login = memberLogin("scholar.example.org", "x")
        assertEquals("請輸入有效的電子信箱,以進行Email驗證", login.findViewById<TextInputLayout>(R.id.account_edit_layout).error)
        login.findViewById<EditText>(R.id.account_edit).setText("scholar@example.org")
        login.findViewById<EditText>(R.id.password_edit).setText("")
        assertTrue(click(login, R.id.login_btn) === login)
        assertEquals("密碼不可為空", login.findViewById<TextInputLayout>(R.id.password_edit_layout).error)

        login.findViewById<EditText>(R.id.password_edit).setText("wrong")
        click(login, R.id.login_btn)
        // A wrong password for a known account comes back from the server and is shown on the
        // password field, not in a dialog.
        assertEquals("密碼錯誤", login.findViewById<TextInputLayout>(R.id.password_edit_layout).error)

        login.findViewById<EditText>(R.id.account_edit).setText("nobody@example.org")
        click(login, R.id.login_btn)
        // An unknown account asks to register, and confirming returns to the login page.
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

    /**
     * Message text of the latest dialog in the app's own layout; it throws if that dialog has no
     * message_txt.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message_txt).text.toString()

    /** The code or password the stand-in server last mailed to an address (its "mailbox" rows). */
    private fun mailed(to: String): String {
        // last picks the newest row for the address, so a resent code wins over an older one. It
        // throws if nothing was mailed to [to].
        return serverData().getAsJsonArray("mailbox").map { it.asJsonObject }.last { it["To"].asString == to }["Code"].asString
    }

    @Test
    fun aForgottenPasswordIsMailedThenChangedAtTheNextLogin() {
        val login = click(loginPage(), R.id.i_have_user_account_btn)
        val forget = click(login, R.id.forget_password_txt)
        assertTrue("shown: $forget", forget is ForgetPasswordActivity)
        forget.findViewById<EditText>(R.id.email_edit).setText("muse@example.org")
        // Sending the temporary password confirms with an AlertDialog, whose positive button leads
        // back to the member login.
        click(forget, R.id.send_temporary_password_btn)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        quiet()
        var user = follow(forget)
        assertTrue("shown: $user", user is UserLoginActivity)

        user.findViewById<EditText>(R.id.account_edit).setText("muse@example.org")
        // Logging in with the mailed temporary password opens the change-password screen instead
        // of the tabs.
        user.findViewById<EditText>(R.id.password_edit).setText(mailed("muse@example.org"))
        val change = click(user, R.id.login_btn)
        assertTrue("shown: $change", change is ChangePasswordActivity)
        change.findViewById<EditText>(R.id.password_edit).setText("newpass1")
        change.findViewById<EditText>(R.id.check_password_edit).setText("newpass1")
        // The change is confirmed with the app's dialog, which returns to the member login for a
        // login with the new password.
        click(change, R.id.change_password_btn)
        user = confirm(change)
        assertTrue("shown: $user", user is UserLoginActivity)

        user.findViewById<EditText>(R.id.account_edit).setText("muse@example.org")
        user.findViewById<EditText>(R.id.password_edit).setText("newpass1")
        val shown = confirm(click(user, R.id.login_btn))
        assertTrue("shown: $shown", shown is MainActivity)   // a member of another unit: from 我已有會員帳號, handed on
        // The new password is the one saved, so the next start signs in with it.
        assertEquals("newpass1", userdata().getString("normal_email_code", ""))
    }

    private fun registerPage(): Activity {
        // The 東岸 library opens the member login, which offers registration.
        val user = findLibrary("東岸")
        assertTrue("shown: $user", user is UserLoginActivity)
        val register = click(user, R.id.register_member_btn)
        assertTrue("shown: $register", register is RegisterByStepActivity)
        return register
    }

    private fun fillRegister(on: Activity, account: String, password: String, check: String, backup: String) {
        // Each field is overwritten on every call, so tests can refill the same screen between
        // attempts.
        on.findViewById<EditText>(R.id.account_edit).setText(account)
        on.findViewById<EditText>(R.id.password_edit).setText(password)
        on.findViewById<EditText>(R.id.check_password_edit).setText(check)
        on.findViewById<EditText>(R.id.backup_mailbox_edit).setText(backup)
    }

    @Test
    fun registerVerifyTheMailboxAndBindWithTheUnitsPublicAccount() {
        val register = registerPage()
        fillRegister(register, "mei@example.org", "mei2026", "mei2026", "mei.backup@example.org")
        click(register, R.id.verify_mailbox_btn)
        assertEquals(register.getString(R.string.verify_mail_send), dialogText())
        val verify = confirm(register)
        assertTrue("shown: $verify", verify is VerifyYourMailboxActivity)

        // The mailed code with one extra character is refused, and the screen stays.
        verify.findViewById<EditText>(R.id.verification_code_edit).setText(mailed("mei@example.org") + "9")
        assertTrue(click(verify, R.id.verify_btn) === verify)
        verify.findViewById<EditText>(R.id.verification_code_edit).setText(mailed("mei@example.org"))
        click(verify, R.id.verify_btn)
        assertEquals(verify.getString(R.string.register_finish_to_binding_unit), dialogText())
        // Verification ends by asking to bind the new member to a unit, and confirming opens the
        // public-account form.
        val bind = confirm(verify)
        assertTrue("shown: $bind", bind is ID_PublicAccountActivity)

        bind.findViewById<EditText>(R.id.unit_public_account_edit).setText("eccu")
        bind.findViewById<EditText>(R.id.unit_public_password_edit).setText("eccu2024")
        val shown = click(bind, R.id.authentication_unit_authority_btn)
        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("mei@example.org", UserAccount.getInstance().name)
        // The public account and password are sent as an IDBinding request before the tabs open.
        assertTrue(StandInServer.requests().contains("POST www.ebookreader.example /BravonorService/api/Account/IDBinding"))

        // a new user at this network's unit, which verifies by ID (NCU): the unit form, filled first, binds the new member
        userdata().edit().clear().commit()
        UserAccount.getInstance().logout()
        // At this network's unit (NCU, found by address, which verifies by ID), registration
        // begins with the unit form. The register page comes after connect_account_btn.
        val unit = click(click(loginPage(), R.id.use_your_current_library_btn), R.id.register_member_btn)
        unit.findViewById<EditText>(R.id.student_id_or_number_edit).setText("B11002077")
        unit.findViewById<EditText>(R.id.identity_edit).setText("學生")
        unit.findViewById<EditText>(R.id.department_edit).setText("資訊工程學系")
        val step2 = click(unit, R.id.connect_account_btn)
        fillRegister(step2, "lin@example.org", "lin2026", "lin2026", "lin.backup@example.org")
        click(step2, R.id.verify_mailbox_btn)
        val code = confirm(step2)
        code.findViewById<EditText>(R.id.verification_code_edit).setText(mailed("lin@example.org"))
        click(code, R.id.verify_btn)
        val selected = confirm(code)
        // Checks the screen and that the new member is logged in as one condition.
        assertTrue("shown: $selected", selected is SelectLibraryActivity && UserAccount.getInstance().name == "lin@example.org")
    }

    @Test
    fun registerRules() {
        val register = registerPage()
        // Bad values in each field, each checked locally before anything is sent.
        fillRegister(register, "mei", "", "x", "mei")
        click(register, R.id.verify_mailbox_btn)
        // Reads the field's error as a String, or null when there is none.
        fun error(id: Int) = register.findViewById<TextInputLayout>(id).error?.toString()
        assertEquals("請輸入有效的電子信箱,以進行Email驗證", error(R.id.account_edit_layout))
        assertEquals("密碼不可為空", error(R.id.password_edit_layout))
        assertEquals("請輸入有效的備用電子信箱", error(R.id.backup_mailbox_edit_layout))
        fillRegister(register, "reader@example.org", "a1", "a2", "reader@example.org")
        click(register, R.id.verify_mailbox_btn)
        // A second pass: mismatched passwords and a backup address equal to the account.
        assertEquals("密碼不一致", error(R.id.check_password_edit_layout))
        assertEquals("帳號與備用信箱相同", error(R.id.backup_mailbox_edit_layout))

        fillRegister(register, "reader@example.org", "a1", "a1", "other@example.org")
        click(register, R.id.verify_mailbox_btn)
        // An address already registered is caught by the server, and confirming sends the user to
        // log in.
        assertEquals(register.getString(R.string.account_exist_and_login_right_now), dialogText())
        assertTrue(confirm(register) is UserLoginActivity)
    }

    /** Replaces row [index] of a table of the running stand-in server's data (the server's own copy, by reflection). */
    private fun serverSet(table: String, index: Int, json: String) {
        // Everything is resolved through the system class loader, the one whose StandInServer
        // holds the running data. The row is parsed with that loader's gson, so it matches the
        // JsonElement type of the set method.
        val loader = ClassLoader.getSystemClassLoader()
        val data = Class.forName("standin.StandInServer", true, loader).getDeclaredField("data").apply { isAccessible = true }.get(null)
        val row = Class.forName("com.google.gson.JsonParser", true, loader).getMethod("parseString", String::class.java).invoke(null, json)
        val rows = data.javaClass.getMethod("getAsJsonArray", String::class.java).invoke(data, table)
        // set replaces the element at [index] in place. An index past the end throws, and nothing
        // is appended.
        rows.javaClass.getMethod("set", Int::class.javaPrimitiveType, Class.forName("com.google.gson.JsonElement", true, loader)).invoke(rows, index, row)
    }

    @Test
    fun aSuspensionNoticeBlocksTheButtons() {
        val notice = "系統暫停服務進行維護，請稍後再試。"
        // Row 0 is made an announcement with Flag "1" whose From–Until window covers any current
        // time. It is set before launch, because the app reads it at start.
        serverSet("announcements", 0, """{"Flag": "1", "Text": "$notice", "From": "20000101000000", "Until": "20991231235959"}""")
        val login = AppHost.launch()
        quiet()
        assertEquals(notice, dialogText())

        // Each main button, with the notice in force, keeps the login page and shows the notice
        // again.
        for (id in listOf(R.id.use_your_current_library_btn, R.id.enter_other_library_btn, R.id.i_have_user_account_btn)) {
            ShadowDialog.getLatestDialog().dismiss()
            assertTrue(click(login, id) === login)
            assertEquals(notice, dialogText())
        }
    }

    @Test
    fun anAnnouncementWithoutTextIsShownEmptyOnTheLoginPageAndTheTabs() {
        serverSet("announcements", 0, """{"Flag": "1", "Text": "", "From": "20000101000000", "Until": "20991231235959"}""")
        // Looks through every dialog shown, not only the latest, because other dialogs may appear
        // after the announcement.
        fun announced() = ShadowDialog.getShownDialogs().any { it.findViewById<TextView>(R.id.message_txt)?.text?.toString() == "" }
        assertTrue(AppHost.launch() is LoginActivity3)
        quiet()
        assertTrue(announced())
        // Clears the shown-dialog list so the second check sees only dialogs from the second
        // launch.
        ShadowDialog.reset()
        // A saved login makes the second launch go straight to the tabs, which must show the same
        // empty announcement.
        AppHost.saveLogin("reader@example.org", "reader123")
        assertTrue(AppHost.launch() is MainActivity)
        quiet()
        assertTrue(announced())
    }

    @Test
    fun aMinimumVersionAboveTheAppsAsksForTheUpdate() {
        val notes = "9.0.0：舊版已停止支援，請更新。"
        // LimitVer is the minimum version the app accepts. The test sets it to 9.0.0 and expects
        // the update prompt, whose text is the release notes.
        serverSet("appVersions", 0, """{"Type": "Android", "LatestVer": "9.0.0", "LimitVer": "9.0.0", "ReleaseNotes": "$notes"}""")
        val login = AppHost.launch()
        quiet()

        val update = ShadowDialog.getShownDialogs().last { it.findViewById<TextView>(R.id.message_txt)?.text?.toString() == notes }
        update.findViewById<View>(R.id.yes_btn).performClick()
        // The yes button starts a market: URI for the app's package.
        assertEquals("market://details?id=com.bravonor.airitireader", shadowOf(login).nextStartedActivity.data.toString())
    }

    @Test
    fun aMemberNotBoundOutsideTheUnitsRangeIsToldOnReconnect() {
        // shanhai opens the member login, but this machine is outside that unit's address range.
        val user = findLibrary("shanhai")
        assertTrue("shown: $user", user is UserLoginActivity)
        user.findViewById<EditText>(R.id.account_edit).setText("walker@example.org")
        user.findViewById<EditText>(R.id.password_edit).setText("walker2026")
        val outside = click(user, R.id.login_btn)
        assertTrue("shown: $outside", outside is OutSideIPLoginActivity)

        // Reconnecting outside the range keeps the screen and explains why in a dialog with title
        // and message.
        assertTrue(click(outside, R.id.reconnect_btn) === outside)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(outside.getString(R.string.your_company_ip_is_out_of_range), dialog.findViewById<TextView>(R.id.title_txt).text.toString())
        assertEquals(outside.getString(R.string.please_connect_with_school_ip), dialogText())
    }

    @Test
    fun aMemberNotYetBoundBindsInsideTheUnitsRange() {
        // Found by this machine's address, so the member is inside the unit's range and the
        // binding form opens.
        val user = click(loginPage(), R.id.use_your_current_library_btn)
        user.findViewById<EditText>(R.id.account_edit).setText("walker@example.org")
        user.findViewById<EditText>(R.id.password_edit).setText("walker2026")
        val bind = click(user, R.id.login_btn)
        assertTrue("shown: $bind", bind is ID_Unit_In_IP_Activity)
        // An empty student ID is refused on the form itself.
        assertTrue(click(bind, R.id.connect_account_btn) === bind)
        assertEquals("學號不可為空", bind.findViewById<TextInputLayout>(R.id.student_id_or_number_edit_layout).error?.toString())

        bind.findViewById<EditText>(R.id.student_id_or_number_edit).setText("B11002033")
        bind.findViewById<EditText>(R.id.identity_edit).setText("學生")
        bind.findViewById<EditText>(R.id.department_edit).setText("資訊工程學系")
        click(bind, R.id.connect_account_btn)
        val shown = confirm(bind)

        // Either screen is accepted after binding.
        assertTrue("shown: $shown", shown is SelectLibraryActivity || shown is MainActivity)
        val binding = serverData().getAsJsonArray("members").map { it.asJsonObject }.first { it["Account"].asString == "walker@example.org" }
            .getAsJsonArray("Bindings")[0].asJsonObject
        assertEquals("NCU", binding["CustomerID"].asString)
        assertEquals("B11002033", binding["LibraryID"].asString)
        // The department typed by name is stored by the server as its ID, which the test expects
        // to be CS.
        assertEquals("CS", binding["DepartmentID"].asString)
    }

    /**
     * The transfer screen marks itself in "fromTransferOld2_2" while it is open, and the app's start (MainActivity)
     * reopens it while that mark stands: a member who left it unfinished is taken back to it.
     */
    @Test
    fun anOldAccountIsTransferredWithItsContinuationCode() {
        // AppHost.saveLogin and the preferences both hold the member, so the start goes to the
        // tabs. The fromTransferOld2_2 mark then reopens the transfer screen.
        AppHost.saveLogin("reader@example.org", "reader123")
        userdata().edit().putString("normal_email", "reader@example.org").putString("normal_email_code", "reader123")
            .putString("fromTransferOld2_2", "fromTransferOld2_2").commit()
        val transfer = follow(AppHost.launch())
        assertTrue("shown: $transfer", transfer is R2_2_1TransferOldAccountCode)
        fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        // An empty code and a code with a space are refused with the same message, before any
        // match is checked.
        for (code in listOf("", "7Q2K X9")) {
            transfer.findViewById<EditText>(R.id.et_transplant_code).setText(code)
            assertTrue(click(transfer, R.id.btn_confirm) === transfer)
            assertEquals("請輸入正確的引繼碼", message())
        }
        // A well-formed code that matches no old account gets the other message.
        transfer.findViewById<EditText>(R.id.et_transplant_code).setText("7Q2KX8")
        assertTrue(click(transfer, R.id.btn_confirm) === transfer)
        assertEquals("引繼碼錯誤", message())

        transfer.findViewById<EditText>(R.id.et_transplant_code).setText("7Q2KX9")
        val shown = click(transfer, R.id.btn_confirm)

        assertTrue("shown: $shown", shown is MainActivity)
        // A successful transfer clears the mark, so the next start no longer reopens the screen.
        assertEquals("", userdata().getString("fromTransferOld2_2", ""))
        val old = serverData().getAsJsonArray("oldAccounts").map { it.asJsonObject }.first { it["ContinuationCode"].asString == "7Q2KX9" }
        // The server records which member took over the old account.
        assertEquals("reader@example.org", old["TransferredTo"].asString)
    }

    /** The settings tab of [main], then the row of its list that shows [title]. */
    private fun settingsRow(main: Activity, title: String) {
        // Switching the tab through BottomNavigationView runs its item listener, as a tap would.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settingsFragment
        quiet()
        val list = main.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in AppHost.texts(it) }.performClick()
        quiet()
    }

    /** The store's login page signed in on: the WebView's client told the result page finished, its body text handed back. */
    private fun storeLogin(taaze: Activity, account: String, password: String) {
        // The bookstore's login page inside LoginTaazeActivity, handled like webLogin: fetched,
        // posted, then the callbacks fed by hand.
        val view = taaze.findViewById<WebView>(R.id.taaze_login_webview)
        val login = AppHost.page(shadowOf(view).lastLoadedUrl)
        val action = "https://www.bookstore.example" + Regex("action=\"([^\"]+)\"").find(login)!!.groupValues[1]
        // The result page's whole body text is the answer the app reads; it is taken up to the
        // first tag.
        val text = Regex("<body>([^<]*)</body>").find(AppHost.page(action, "Account=$account&Password=$password"))!!.groupValues[1]
        shadowOf(view).webViewClient.onPageFinished(view, action)
        // Quoted as evaluateJavascript hands a string. The callback exists only after
        // onPageFinished, so the two calls must stay in this order.
        shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue("\"$text\"")
        quiet()
    }

    @Test
    fun aMemberLogsInToTheOnlineBookstoreFromItsAccountScreen() {
        AppHost.saveLogin("reader@example.org", "reader123")
        userdata().edit().putString("normal_email", "reader@example.org").putString("normal_email_code", "reader123")
            .putBoolean("hasMemberAccount", true).commit()
        val main = follow(AppHost.launch())
        settingsRow(main, "帳號管理")
        // Switching to the online bookstore's bookcase asks for confirmation in a dialog with its
        // own ok_switch_btn.
        main.findViewById<View>(R.id.switch_online_bookstore_bookcase_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_switch_btn).performClick()
        quiet()
        // The switch restarts the tabs, so the store side is the followed MainActivity, not
        // [main].
        val store = follow(main)
        settingsRow(store, "帳號管理")
        val taaze = click(store, R.id.login_2c_card_view)
        assertTrue("shown: $taaze", taaze is LoginTaazeActivity)
        storeLogin(taaze, "wen.reads@bookstore.example", "wrong")
        assertEquals("會員帳號或者密碼錯誤!", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())

        storeLogin(taaze, "wen.reads@bookstore.example", "wen2026")

        val shown = follow(taaze)
        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("2C", (shown as MainActivity).loginType)
        assertTrue(UserAccount.getInstance().isTaazeLoggedIn)
        // The nickname comes from the bookstore's answer and is saved after login.
        assertEquals("小文", userdata().getString("taaze_nickname", ""))
    }

    @Test
    fun aMemberAddsAUnitVerifiedOnTheUnitsPortalPage() {
        AppHost.saveLogin("reader@example.org", "reader123")
        userdata().edit().putString("normal_email", "reader@example.org").putString("normal_email_code", "reader123")
            .putBoolean("hasMemberAccount", true).commit()
        val main = follow(AppHost.launch())
        settingsRow(main, "帳號管理")
        val rows = main.findViewById<RecyclerView>(R.id.account_link_list)
        // A 4000-pixel height gives every row a view, so "新增其他單位" is found even near the end of
        // the list.
        rows.measure(0, 0); rows.layout(0, 0, 480, 4000)
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "新增其他單位" in AppHost.texts(it) }.performClick()
        quiet()
        val search = click(main, R.id.linear_search)
        search.findViewById<SearchView>(R.id.sv).setQuery("山海", false)
        quiet()
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.getChildAt(0).performClick()
        quiet()
        assertTrue(search.isFinishing)
        // back on the unit screen (its host paused while the search covered it, then resumed)
        ReflectionHelpers.callInstanceMethod<Any>(main, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(main, "performResume", ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"))
        quiet()
        val portal = click(main, R.id.btn_bind_university)
        assertTrue("shown: $portal", portal is R1_6IPBindWebview)

        // The returned form page must name the unit chosen in the search.
        assertTrue(verifyOnPortalPage(portal, "S1100456", "shut0456").contains("山海科技大學圖書館"))
        quiet()

        val shown = follow(portal)
        assertTrue("shown: $shown", shown is MainActivity)
        val bindings = serverData().getAsJsonArray("members").map { it.asJsonObject }.first { it["Account"].asString == "reader@example.org" }
            .getAsJsonArray("Bindings").map { it.asJsonObject }
        // The new binding is added to the member's Bindings next to existing ones, found by its
        // CustomerID.
        assertEquals("S1100456", bindings.first { it["CustomerID"].asString == "SHUT" }["LibraryID"].asString)
    }

    @Test
    fun aMemberSignsInWithTheGoogleAccountLinkedToIt() {
        val login = click(loginPage(), R.id.i_have_user_account_btn)
        login.findViewById<View>(R.id.google_login_img).performClick()
        // The Google button starts two activities: the one whose result the app awaits, and the
        // sign-in screen. Both are taken off the shadow's queue so the result can be delivered to
        // the first.
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).nextStartedActivity   // the sign-in screen: the stand-in answers for it
        // Delivers the chosen account as the sign-in result. This member has a linked Google
        // account, so LoginOAuth logs in.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInStandIn.chosen("xiaowen.lin@mail.example", "xiaowen.lin"))
        quiet()
        // This member has more than one library, so the message asks for a library to be chosen.
        assertEquals(login.getString(R.string.login_success_select_lib2), dialogText())

        val shown = confirm(login)

        assertTrue("shown: $shown", shown is SelectLibraryActivity)
        assertEquals("reader@example.org", userdata().getString("normal_email", ""))
        assertTrue(StandInServer.requests().contains("GET www.ebookreader.example /BravonorService/api/Account/LoginOAuth"))
    }

    @Test
    fun aGoogleAccountNotYetLinkedIsLinkedToTheMemberOfItsAddress() {
        val login = click(loginPage(), R.id.i_have_user_account_btn)
        login.findViewById<View>(R.id.google_login_img).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).nextStartedActivity
        // The address has a member but no linked Google account, so the app offers to link it and
        // fills in the account.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, GoogleSignInStandIn.chosen("hao.huang@mail.example", "hao.huang"))
        quiet()
        val link = follow(login)
        assertTrue("shown: $link", link is Login3rdPartyActivity)
        assertEquals("hao.huang@mail.example", link.findViewById<EditText>(R.id.account_edit).text.toString())
        link.findViewById<EditText>(R.id.password_edit).setText("hao2026")

        val shown = click(link, R.id.confirm_to_send_btn)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("hao.huang@mail.example", userdata().getString("normal_email", ""))
        val member = serverData().getAsJsonArray("members").map { it.asJsonObject }.first { it["Account"].asString == "hao.huang@mail.example" }
        // The link is recorded as G for Google, as F is for Facebook.
        assertEquals("G", member.getAsJsonArray("LinkAccounts")[0].asJsonObject["SourceSys"].asString)
    }
}

/**
 * R1_6IPBindWebview's WebView, which does not load pages under Robolectric: what the unit's portal page does for the
 * library account typed in (its form, with the fields the app filled, posted; the reply's next page finished).
 * Returns the form page.
 */
internal fun verifyOnPortalPage(portal: Activity, libraryId: String, password: String): String {
    // Robolectric's WebView loads nothing, so the page the app asked for is fetched and posted
    // here.
    val view = portal.findViewById<WebView>(R.id.mywebview)
    val form = AppHost.page(shadowOf(view).lastLoadedUrl)
    // Sends every name/value field of the form with URL-encoded values, then the library account.
    // For example, fields CustomerID=SHUT and Token="a b" give
    // CustomerID=SHUT&Token=a+b&LibraryID=S1100456&Password=shut0456.
    val reply = AppHost.page("https://www.reader-portal.example/IdentityVerification/Register",
        Regex("name=\"(\\w+)\" value=\"([^\"]*)\"").findAll(form).joinToString("&") { "${it.groupValues[1]}=${java.net.URLEncoder.encode(it.groupValues[2], "UTF-8")}" } +
            "&LibraryID=$libraryId&Password=$password")
    // The reply's url= target is the next page, and telling the WebView client it finished lets
    // the app read the result. The !! fails the test if the reply names no next page.
    shadowOf(view).webViewClient.onPageFinished(view, Regex("url=([^\"]+)\"").find(reply)!!.groupValues[1])
    return form
}

/** A copy of the running stand-in server's data (the server's own copy, by reflection). */
internal fun serverData(): JsonObject {
    // The system class loader's StandInServer is the one whose data the running server uses.
    val server = Class.forName("standin.StandInServer", true, ClassLoader.getSystemClassLoader())
    // The data is printed to JSON and parsed again with this file's gson. The result is a detached
    // copy: changing it changes nothing on the server, and each call reads the current rows.
    return JsonParser.parseString(server.getDeclaredField("data").apply { isAccessible = true }.get(null).toString()).asJsonObject
}
