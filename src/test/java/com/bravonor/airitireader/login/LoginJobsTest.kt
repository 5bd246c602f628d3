package com.bravonor.airitireader.login

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LibraryLoginActivity
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.nFindLibrary
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
    fun job2_theLibraryFoundByThisMachinesAddressLeadsToItsLibraryLogin() {
        val login = loginPage()
        val button = login.findViewById<Button>(R.id.use_your_current_library_btn)
        assertEquals(login.getString(R.string.use_your_current_library), button.text.toString())
        assertTrue(AppHost.texts(login.window.decorView).any { it.startsWith("北城大學圖書館") })

        val shown = click(login, R.id.use_your_current_library_btn)

        assertTrue("shown: $shown", shown is LibraryLoginActivity)
        assertEquals("NCU", userdata().getString("CustomerID", ""))
        assertTrue(StandInServer.requests().containsAll(listOf(
            "GET www.ebookreader.example /BravonorService/api/Account/GetCustomerByIP",
            "POST www.ebookreader.example /BravonorService/api/Account/IsIntegrationUnit",
            "POST www.ebookreader.example /BravonorService/api/Account/IsRedirectURL")))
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
}
