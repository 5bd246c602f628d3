package com.bravonor.airitireader.login

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.LibraryLoginActivity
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
}
