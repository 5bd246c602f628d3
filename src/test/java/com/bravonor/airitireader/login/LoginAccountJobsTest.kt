package com.bravonor.airitireader.login

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity2
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.UserLoginActivity
import com.bravonor.airitireader.login.R2_2TrandferOld.R2_2_1TransferOldAccountCode
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.net.URL

/** The login jobs of issue 7 on accounts other than a member's: the online bookstore (2C), the old account's code. */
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

    /** The start's announcement confirmed: the login page a new user is left on. */
    private fun loginPage(): Activity {
        val shown = AppHost.launch()
        assertTrue("shown: $shown", shown is LoginActivity3)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes_btn).performClick()
        AppHost.settle()
        return AppHost.follow(shown)
    }

    /**
     * The login choice a new user reaches from the start: the member login's "forgot password" for an account not yet
     * verified opens the older mail check, whose Up leads to the older registration, whose back leads to the older
     * login hub, whose back leads to the choice of service.
     */
    private fun loginChoice(): Activity {
        val user = click(loginPage(), R.id.i_have_user_account_btn)
        assertTrue("shown: $user", user is UserLoginActivity)
        val forget = click(user, R.id.forget_password_txt)
        forget.findViewById<EditText>(R.id.email_edit).setText("unsure@example.org")
        val mail = click(forget, R.id.send_temporary_password_btn)
        val register = up(mail)
        register.onBackPressed()
        AppHost.settle()
        val hub = AppHost.follow(register)
        assertTrue("shown: $hub", hub is LoginActivity2)
        hub.onBackPressed()
        AppHost.settle()
        val choice = AppHost.follow(hub)
        assertTrue("shown: $choice", choice is LoginChoiceActivity)
        return choice
    }

    /**
     * LoginTaazeActivity's WebView, which does not load pages under Robolectric: what the bookstore's page does for
     * the account typed in (its form sent, the result page's URL finished, its body text handed to the script callback).
     */
    private fun bookstorePage(taaze: Activity, account: String, password: String): Activity {
        val web = taaze.findViewById<WebView>(R.id.taaze_login_webview)
        val page = shadowOf(web).lastLoadedUrl
        assertEquals("https://www.bookstore.example/memberLoginForApp.html", page)
        val result = page.replace("memberLoginForApp.html", "memberLoginForAppResult.html?account=$account&password=$password")
        val text = URL(result).readText()
        shadowOf(web).webViewClient.onPageFinished(web, result)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"" + text + "\"")
        AppHost.settle()
        return AppHost.follow(taaze)
    }

    @Test
    fun job18_theOnlineBookstoreLoginLeadsToTheTabsAs2C() {
        val store = click(loginChoice(), R.id.bookcase_2C_card_view)
        assertTrue("shown: $store", store is LoginMyOnlineBookStoreActivity)
        assertEquals(View.GONE, store.findViewById<View>(R.id.enter_my_bookcase_btn).visibility)
        val taaze = click(store, R.id.login_2c_card_view)
        assertTrue("shown: $taaze", taaze is LoginTaazeActivity)

        // a wrong password: the bookstore's result page holds no code, the server refuses it, the login page comes back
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
        assertTrue(UserAccount.getInstance().isTaazeLoggedIn)
        assertEquals("mei.books@bookstore.example", UserAccount.getInstance().taazeAccount)
        assertTrue(StandInServer.requests().contains("POST www.ebookreader.example /BravonorService/api/TaazeViewer/IsLoginOK"))
    }

    /** Clicks the row of MainActivity's settings list that shows [title]. */
    private fun settingsRow(main: Activity, title: String) {
        val list = main.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { title in AppHost.texts(it) }.performClick()
        AppHost.settle(1000)
    }

    private fun settingsTab(main: Activity) {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.settingsFragment
        AppHost.settle(500)
    }

    @Test
    fun job18_fromTheBookstoresAccountPageTheLoginStaysWithTheBookstore() {
        AppHost.saveLogin("reader@example.org", "reader123")
        val main = AppHost.launch()
        settingsTab(main)
        settingsRow(main, "帳號管理")
        main.findViewById<View>(R.id.switch_online_bookstore_bookcase_btn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_switch_btn).performClick()
        val store = AppHost.follow(main)
        settingsTab(store)
        settingsRow(store, "帳號管理")
        val taaze = click(store, R.id.login_2c_card_view)
        assertTrue("shown: $taaze", taaze is LoginTaazeActivity)

        val shown = bookstorePage(taaze, "mei.books@bookstore.example", "mei2026")

        assertTrue("shown: $shown", shown is MainActivity)
        assertEquals("2C", (shown as MainActivity).loginType)
        assertEquals("mei.books@bookstore.example", UserAccount.getInstance().taazeAccount)
    }

    private fun userdata() = RuntimeEnvironment.getApplication().getSharedPreferences("userdata", Context.MODE_PRIVATE)

    /** A copy of the running stand-in server's data (the server's own copy, by reflection). */
    private fun serverData(): JsonObject {
        val server = Class.forName("standin.StandInServer", true, ClassLoader.getSystemClassLoader())
        return JsonParser.parseString(server.getDeclaredField("data").apply { isAccessible = true }.get(null).toString()).asJsonObject
    }

    private fun transfer(on: Activity, code: String): Activity {
        on.findViewById<EditText>(R.id.et_transplant_code).setText(code)
        return click(on, R.id.btn_confirm)
    }

    private fun alertText() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * The transfer screen marks itself open (fromTransferOld2_2), so the program's start reopens it for a member who
     * left it unfinished; the continuation code then carries the old account over.
     */
    @Test
    fun job17_anOldAccountIsCarriedOverWithItsContinuationCode() {
        AppHost.saveLogin("heir@example.org", "heir2468")
        userdata().edit().putString("normal_email", "heir@example.org").putString("normal_email_code", "heir2468")
            .putString("fromTransferOld2_2", "fromTransferOld2_2").commit()
        val screen = AppHost.launch()
        assertTrue("shown: $screen", screen is R2_2_1TransferOldAccountCode)

        for (refused in listOf("", "IR7Q 2K9X")) {
            assertTrue(transfer(screen, refused) === screen)
            assertEquals("請輸入正確的引繼碼", alertText())
        }
        assertTrue(transfer(screen, "ZZ000000") === screen)
        assertEquals("引繼碼錯誤", alertText())

        val shown = transfer(screen, "IR7Q2K9X")

        assertTrue("shown: $shown", shown is MainActivity)
        assertTrue(UserAccount.getInstance().isLoggedIn)
        assertEquals("", userdata().getString("fromTransferOld2_2", ""))
        val data = serverData()
        assertEquals("heir@example.org", data.getAsJsonArray("oldAccounts")[0].asJsonObject["FollowedBy"].asString)
        val heir = data.getAsJsonArray("members").map { it.asJsonObject }.first { it["Account"].asString == "heir@example.org" }
        assertEquals("B10500815", heir.getAsJsonArray("Bindings")[0].asJsonObject["LibraryID"].asString)
    }
}
