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
        // Runs before Stetho and the settings setup, so the code cache directory is made read-only
        // before any of them starts.
        codeCacheDir.setReadOnly()

        Stetho.initializeWithDefaults(this)

        //Settings
        if (!hasSetting(this, "logged_in")) {
            saveSetting(this, "logged_in", false)
            saveSetting(this, "name", "")
            saveSetting(this, "pass", "")
            saveSetting(this, "taaze_logged_in", false)
            saveSetting(this, "taaze_account", "")
            saveSetting(this, "taaze_login_status", "")
            saveSetting(this, "login_type", "")
            UserAccount.init(this)
        }
        // An empty alarm_time counts as not yet configured, so the alarm, default index and
        // default download settings are seeded together.
        if (getSettingAsString(this, "alarm_time") == "") {
            saveSetting(this, "alarm_enabled", false)
            saveSetting(this, "alarm_time", "30")
            saveSetting(this, "pref_default_index", AppSettings.Preferences.Companion.IndexType.EBOOK.id)
            saveSetting(this, "pref_default_download", AppSettings.Preferences.Companion.DownloadType.PDF.id)
        }


        //Init Application Global items
        UserAccount.init(this)
        // These run after the defaults above, so the settings they read are already set.
        Settings.init(this) //Settings
        DownloadManager.init()

    }
}
