/*
 * Records per notification id whether it has been read, in a private SharedPreferences file.
 */
package com.bravonor.airitireader.notification

import android.app.Activity
import android.content.SharedPreferences

class NotificationTracker(activity: Activity?) {

    companion object {
        const val TRACKER_SHARED_PREFERENCE_KEY = "tracker_shared_preference_key"
        const val MODE = Activity.MODE_PRIVATE
    }

    private val sharedPreferences: SharedPreferences? = activity?.getSharedPreferences(TRACKER_SHARED_PREFERENCE_KEY, MODE)

    fun isNewNotification(notificationId: String): Boolean
    {
        // default to true, if instantiation failed
        return sharedPreferences?.getBoolean(notificationId.trim(), true)?: true
    }

    fun markNotificationAsRead(notificationId: String) {
        // commit writes synchronously; with a null activity this call does nothing.
        sharedPreferences?.edit()?.putBoolean(notificationId.trim(), false)?.commit()
    }

}
