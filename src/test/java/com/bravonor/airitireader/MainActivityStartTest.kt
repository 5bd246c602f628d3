/*
 * Launches the app through AppHost against StandInServer and checks which screen the start ends
 * on, which server calls it made, and, with a saved login, the badge count on the notifications
 * tab.
 */
package com.bravonor.airitireader

import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandInServer

/** The program's start, as the README's start command runs it, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class MainActivityStartTest {

    @Before
    fun host() {
        AppHost.start()
        // Runs after start(), so the server is up before it is reset.
        StandInServer.reset()
    }

    @Test
    fun aNewUserIsSentToTheLoginScreenAfterTheStartCalls() {
        val shown = AppHost.launch()

        assertTrue("shown: $shown", shown is LoginActivity3)
        // containsAll ignores order and extra calls; only these two must have been made.
        assertTrue(StandInServer.requests().containsAll(listOf(
            "POST www.reader-service.example /BravonorService/api/Notice/OpenAnnouncement",
            "POST www.ebookreader.example /BravonorService/Service/AppVersionCheck")))
    }

    @Test
    fun aSavedLoginOpensTheTabsWithTheUnreadNotificationsOnTheBadge() {
        AppHost.saveLogin("reader@example.org", "reader123")

        val shown = AppHost.launch()

        assertTrue("shown: $shown", shown is MainActivity)
        val tabs = shown.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The !! fails the test if the notifications tab has no badge at all.
        assertEquals(2, tabs.getBadge(R.id.notificationFragment)!!.number)
    }
}
