/*
 * Sets up the app at each process start. It turns on Stetho debugging and writes default login and
 * preference settings the first time they are missing. It then initializes the UserAccount,
 * Settings and DownloadManager singletons, in that order.
 */
package com.bravonor.airitireader

import android.app.Application
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.integration.Settings
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.settings.AppSettings
import com.bravonor.airitireader.settings.getSettingAsString
import com.bravonor.airitireader.settings.hasSetting
import com.bravonor.airitireader.settings.saveSetting
import com.facebook.stetho.Stetho

class BravonorBooksApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        codeCacheDir.setReadOnly()

        Stetho.initializeWithDefaults(this)

        //Settings
        if (!hasSetting("logged_in")) {
            saveSetting("logged_in", false)
            saveSetting("name", "")
            saveSetting("pass", "")
            saveSetting("taaze_logged_in", false)
            saveSetting("taaze_account", "")
            saveSetting("taaze_login_status", "")
            saveSetting("login_type", "")
            UserAccount.init(this)
        }
        // The alarm and the default index and download preferences are seeded together whenever
        // alarm_time reads as empty, separately from the login block above.
        if (getSettingAsString("alarm_time") == "") {
            saveSetting("alarm_enabled", false)
            saveSetting("alarm_time", "30")
            saveSetting("pref_default_index", AppSettings.Preferences.Companion.IndexType.EBOOK.id)
            saveSetting("pref_default_download", AppSettings.Preferences.Companion.DownloadType.PDF.id)
        }


        //Init Application Global items
        UserAccount.init(this)
        Settings.init(this) //Settings
        DownloadManager.init()

    }
}
