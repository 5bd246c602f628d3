package com.bravonor.airitireader.login

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity
import com.bravonor.airitireader.login.R1_5bindCompany.R1_5bindCompany
import com.bravonor.airitireader.login.R1_6IPBind.R1_6IPBindWebview
import com.bravonor.airitireader.login.R1_7CookCloud.R1_7CookCloud
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.Login3rdPartyActivity
import com.bravonor.airitireader.login.R2_3ThirdPartyLogin.Register3rdPartyByStepActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import standin.FacebookSignInStandIn
import standin.StandInServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Login jobs through the older screens and the sign-in services: the online bookstore's login through the login
 * choice, the online bookstore's screen and its login page, the older unit binding flow, and the Facebook sign-in,
 * with the sign-in stand-in answering for Facebook's login screen.
 */
@RunWith(RobolectricTestRunner::class)
class LoginAccountJobsTest {

    @Before
    fun host() {
        AppHost.start()
        StandInServer.reset()
    }

    private fun click(on: Activity, id: Int): Activity {
        on.findViewById<View>(id).performClick()
        AppHost.settle()
        return AppHost.follow(on)
    }

    /** The toolbar's Up arrow, as the user taps it; returns what it starts. */
    private fun up(on: Activity): Activity {
        shadowOf(on).clickMenuItem(android.R.id.home)
        AppHost.settle()
        return AppHost.follow(on)
    }

    private fun back(on: Activity): Activity {
        on.onBackPressed()
        AppHost.settle()
        return AppHost.follow(on)
    }

    /** The start's announcement confirmed: the login page a new user is left on. */
    private fun loginPage(): Activity {
        val shown = AppHost.launch()
        assertTrue("shown: $shown", shown is LoginActivity3)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        AppHost.settle()
        return AppHost.follow(shown)
    }

    /**
     * The older login hub a new user reaches from the start: the member login's "forgot password" for an account not
     * yet verified opens the older mail check, whose Up leads to the older registration, whose back leads to the hub.
     */
    private fun olderLoginHub(): Activity {
        val user = click(loginPage(), R.id.i_have_user_account_btn)
        assertTrue("shown: $user", user is UserLoginActivity)
        val forget = click(user, R.id.forget_password_txt)
        forget.findViewById<EditText>(R.id.email_edit).setText("unsure@example.org")
        val hub = back(up(click(forget, R.id.send_temporary_password_btn)))
        assertTrue("shown: $hub", hub is LoginActivity2)
        return hub
    }

    /** The login choice a new user reaches from the start: the older login hub's back. */
    private fun loginChoice(): Activity {
        val choice = back(olderLoginHub())
        assertTrue("shown: $choice", choice is LoginChoiceActivity)
        return choice
    }

    /**
     * LoginTaazeActivity's WebView, which does not load pages under Robolectric: what the bookstore's login page does
     * for the account typed in (its form posted, the result page finished, the page's text handed to the script's
     * callback JSON-quoted, as evaluateJavascript hands it).
     */
    private fun bookstorePage(taaze: Activity, account: String, password: String): Activity {
        val web = taaze.findViewById<WebView>(R.id.taaze_login_webview)
        assertEquals("https://www.bookstore.example/memberLoginForApp.html", shadowOf(web).lastLoadedUrl)
        val result = "https://www.bookstore.example/memberLoginForAppResult"
        val post = URL(result).openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { it.write("Account=$account&Password=$password".toByteArray()) }
        val text = post.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }.replace(Regex("<[^>]*>"), "").trim()
        shadowOf(web).webViewClient.onPageFinished(web, result)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"" + text + "\"")
        AppHost.settle()
        return AppHost.follow(taaze)
    }

    @Test
    fun theOnlineBookstoreLoginFromTheLoginChoiceLeadsToTheTabsAs2C() {
        val store = click(loginChoice(), R.id.bookcase_2C_card_view)
        assertTrue("shown: $store", store is LoginMyOnlineBookStoreActivity)
        assertEquals(View.GONE, store.findViewById<View>(R.id.enter_my_bookcase_btn).visibility)
        val taaze = click(store, R.id.login_2c_card_view)
        assertTrue("shown: $taaze", taaze is LoginTaazeActivity)

        // a wrong password: the result page holds no code, the server refuses it, the login page comes back
        assertTrue(bookstorePage(taaze, "mei.books@bookstore.example", "wrong") === taaze)
        val refused = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("會員帳號或者密碼錯誤!", refused.findViewById<TextView>(android.R.id.message)!!.text.toString())
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.settle()
        assertEquals(View.VISIBLE, taaze.findViewById<View>(R.id.taaze_login_webview).visibility)
        assertFalse(UserAccount.getInstance().isTaazeLoggedIn)

        val back = bookstorePage(taaze, "mei.books@bookstore.example", "mei2026")
        assertTrue("shown: $back", back is LoginMyOnlineBookStoreActivity)
        assertTrue(back.findViewById<CheckBox>(R.id.login_2c_checkbox).isChecked)
        val shown = click(back, R.id.enter_my_bookcase_btn)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("2C", (shown as MainActivity).loginType)
        assertEquals("mei.books@bookstore.example", UserAccount.getInstance().taazeAccount)
        assertEquals("2C", (AppHost.launch() as MainActivity).loginType)   // reopened from the launcher
        assertTrue(StandInServer.requests().contains("POST www.ebookreader.example /BravonorService/api/TaazeViewer/IsLoginOK"))
    }

    /**
     * The older flow's binding screen for a member bound to no unit (the older hub's member login refused as not
     * bound), with the unit found by [query] chosen on its search screen.
     */
    private fun olderBindingScreen(query: String): Activity {
        val hub = olderLoginHub()
        hub.findViewById<EditText>(R.id.et_login_id).setText("walker@example.org")
        hub.findViewById<EditText>(R.id.et_login_pw).setText("walker2026")
        val bind = click(hub, R.id.btn_login)
        assertTrue("shown: $bind", bind is R1_5bindCompany)
        val search = click(bind, R.id.linear_search)
        search.findViewById<SearchView>(R.id.sv).setQuery(query, false)
        AppHost.settle()
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.getChildAt(0).performClick()
        assertTrue(search.isFinishing)
        // back on the binding screen, which the search covered
        ReflectionHelpers.callInstanceMethod<Any>(bind, "performPause")
        ReflectionHelpers.callInstanceMethod<Any>(bind, "performResume", ClassParameter.from(Boolean::class.javaPrimitiveType, false), ClassParameter.from(String::class.java, "back"))
        AppHost.settle()
        return bind
    }

    /** The unit's portal page, named [unit], verifies the library account; returns what the app shows then. */
    private fun walkerBindsOnThePortalPage(portal: Activity, libraryId: String, password: String, unit: String): Activity {
        assertTrue(verifyOnPortalPage(portal, libraryId, password).contains(unit))
        AppHost.settle()
        return AppHost.follow(portal)
    }

    private fun walkersLibraryId(customerId: String): String =
        serverData().getAsJsonArray("members").map { it.asJsonObject }.first { it["Account"].asString == "walker@example.org" }
            .getAsJsonArray("Bindings").map { it.asJsonObject }.first { it["CustomerID"].asString == customerId }["LibraryID"].asString

    @Test
    fun aMemberBoundToNoUnitBindsOneThroughTheOlderFlowOnTheUnitsPortalPage() {
        val portal = click(olderBindingScreen("山海"), R.id.btn_bind_university)
        assertTrue("shown: $portal", portal is R1_6IPBindWebview)

        val shown = walkerBindsOnThePortalPage(portal, "S1100456", "shut0456", "山海科技大學圖書館")

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("S1100456", walkersLibraryId("SHUT"))
    }

    @Test
    fun theCookCloudUnitIsVerifiedOnItsOwnPageWithTheStoredChoice() {
        val portal = click(olderBindingScreen("酷課"), R.id.btn_bind_university)
        assertTrue("shown: $portal", portal is R1_7CookCloud)

        val shown = walkerBindsOnThePortalPage(portal, "T7700123", "tpcc0123", "北市酷課雲")

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("T7700123", walkersLibraryId("TPCC"))
    }

    /** Waits until the server has served a request whose path ends in [suffix], then settles. */
    private fun awaitRequest(suffix: String) {
        AppHost.until { StandInServer.requests().any { it.endsWith(suffix) } }
        AppHost.settle()
    }

    /**
     * The member login's Facebook button, Facebook's login screen answered by the stand-in for [email]; waits for the
     * request that ends in [until]. Returns the member login.
     */
    private fun facebookSignIn(email: String, until: String): Activity {
        val login = click(loginPage(), R.id.i_have_user_account_btn)
        login.findViewById<View>(R.id.fb_login_img).performClick()
        val signIn = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).nextStartedActivity   // Facebook's login screen: the stand-in answers for it
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, FacebookSignInStandIn.signedIn(signIn.intent, email, email.substringBefore('@')))
        awaitRequest(until)
        return login
    }

    @Test
    fun aMemberSignsInWithTheFacebookAccountLinkedToIt() {
        // the Graph answer, then the member's login and its contract
        val login = facebookSignIn("daming.chen@mail.example", "/GetMemberAccountBindingLibraryFromABCorAE")
        val done = ShadowDialog.getLatestDialog()
        assertEquals(login.getString(R.string.login_success_borrow_and_return_book), done.findViewById<TextView>(R.id.message_txt).text.toString())

        done.findViewById<View>(R.id.yes_btn).performClick()
        AppHost.settle()
        val shown = AppHost.follow(login)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("scholar@example.org", login.getSharedPreferences("userdata", 0).getString("normal_email", ""))
        assertTrue(StandInServer.requests().contains("GET www.ebookreader.example /BravonorService/api/Account/LoginOAuth"))
    }

    @Test
    fun aFacebookAccountNotYetLinkedIsLinkedToTheMemberOfItsAddress() {
        // the Graph answer, then the member of that address, whose password is not "-"
        val login = facebookSignIn("hao.huang@mail.example", "/Account/Login")
        val link = AppHost.follow(login)
        assertTrue("shown: $link", link is Login3rdPartyActivity)
        assertEquals(link.getString(R.string.use_fb_link_account), link.findViewById<TextView>(R.id.login_3rd_title_txt).text.toString())
        assertEquals("hao.huang@mail.example", link.findViewById<EditText>(R.id.account_edit).text.toString())
        link.findViewById<EditText>(R.id.password_edit).setText("hao2026")

        link.findViewById<View>(R.id.confirm_to_send_btn).performClick()
        awaitRequest("/Profile/LinkAccount")
        val shown = AppHost.follow(link)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("hao.huang@mail.example", login.getSharedPreferences("userdata", 0).getString("normal_email", ""))
        val member = serverData().getAsJsonArray("members").map { it.asJsonObject }.first { it["Account"].asString == "hao.huang@mail.example" }
        assertEquals("F", member.getAsJsonArray("LinkAccounts")[0].asJsonObject["SourceSys"].asString)
    }

    @Test
    fun aFacebookAccountOfNoMemberRegistersOneAndIsLoggedIn() {
        // the Graph answer, then no member linked to it and none of its address
        val login = facebookSignIn("ling.wu@mail.example", "/Account/Login")
        val register = AppHost.follow(login)
        assertTrue("shown: $register", register is Register3rdPartyByStepActivity)
        assertEquals(register.getString(R.string.use_fb_link_account), register.findViewById<TextView>(R.id.register_3rd_party_by_step_title_txt).text.toString())
        assertEquals("ling.wu@mail.example", register.findViewById<EditText>(R.id.account_edit).text.toString())
        register.findViewById<EditText>(R.id.password_edit).setText("ling2026")
        register.findViewById<EditText>(R.id.check_password_edit).setText("ling2026")
        register.findViewById<EditText>(R.id.backup_mailbox_edit).setText("ling.backup@mail.example")

        register.findViewById<View>(R.id.confirm_to_send_btn).performClick()
        awaitRequest("/Profile/LinkAccount")
        val shown = AppHost.follow(register)

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("ling.wu@mail.example", register.getSharedPreferences("userdata", 0).getString("normal_email", ""))
        val member = serverData().getAsJsonArray("members").map { it.asJsonObject }.first { it["Account"].asString == "ling.wu@mail.example" }
        assertEquals("F", member.getAsJsonArray("LinkAccounts")[0].asJsonObject["SourceSys"].asString)
    }
}
