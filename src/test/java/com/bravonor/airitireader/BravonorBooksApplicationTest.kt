/*
 * Checks what application start leaves in the "app_config" preferences and in the UserAccount and
 * Settings singletons: defaults on a first start, and the user's stored values after a later
 * onCreate.
 */
package com.bravonor.airitireader

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.bravonor.airitireader.integration.Settings
import com.bravonor.airitireader.integration.UserAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BravonorBooksApplicationTest {

    /**
     * Robolectric has already created the application before each test, so the first test sees
     * only what its onCreate seeded.
     */
    private val app = RuntimeEnvironment.getApplication() as BravonorBooksApplication
    private val prefs = app.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    @Test
    fun firstStartSeedsSettingsAndLoggedOutAccount() {
        assertFalse(prefs.getBoolean("logged_in", true))
        assertEquals("", prefs.getString("login_type", null))
        assertEquals("E", prefs.getString("pref_default_index", null))
        assertEquals("P", prefs.getString("pref_default_download", null))
        assertFalse(UserAccount.getInstance().isLoggedIn)
        assertEquals(TimeUnit.MINUTES.toMillis(30), Settings.getInstance().alarmInMilis)
    }

    @Test
    fun laterStartKeepsWhatTheUserStored() {
        // commit() writes synchronously, so the rerun onCreate reads these values.
        prefs.edit().putBoolean("logged_in", true).putString("name", "reader@example.org")
                .putString("alarm_time", "45").commit()

        app.onCreate()

        assertTrue(UserAccount.getInstance().isLoggedIn)
        assertEquals("reader@example.org", UserAccount.getInstance().name)
        // The stored "45" is read as minutes: 45 minutes becomes 2,700,000 ms.
        assertEquals(TimeUnit.MINUTES.toMillis(45), Settings.getInstance().alarmInMilis)
    }
}
