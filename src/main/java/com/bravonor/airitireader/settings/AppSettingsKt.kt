/*
 * Reads and writes app settings through extension functions on Context. Every call goes to one
 * private SharedPreferences file named APP_CONFIG, reached through applicationContext, so any
 * Context sees the same values. Getters return fixed defaults for absent keys: false, "", 0 or 0L.
 * String sets are stored as a single comma-joined string. Writes use apply(), which updates memory
 * at once and writes to disk in the background.
 */
@file:JvmName("AppSettingsKt")

package com.bravonor.airitireader.settings

import android.content.Context

const val APP_CONFIG = "app_config"

/**
 * Use this to tell a missing key apart from one stored as false, "", 0 or an empty set, since the
 * getters return those defaults when the key is absent.
 */
fun Context.hasSetting(id: String) =  applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).contains(id)

fun Context.getSettingAsBoolean(id: String) = applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).getBoolean(id, false)

fun Context.getSettingAsString(id: String) = applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).getString(id, "")

/**
 * A blank or absent value gives an empty set. Otherwise the value is split on commas, and
 * duplicates collapse: "a,b,a" gives {a, b}.
 */
fun Context.getSettingAsStringSet(id: String): Set<String> = applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).getString(id, "")!!
        .run {
            if (isBlank()) hashSetOf()
            else split(",").toSet()
        }

fun Context.getSettingAsLong(id: String) = applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).getLong(id, 0L)

fun Context.getSettingAsInt(id: String) = applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).getInt(id, 0)

fun Context.saveSetting(id: String, enabled: Boolean) {
    applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit().putBoolean(id, enabled).apply()
}

fun Context.saveSetting(id: String, value: Int) {
    applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit().putInt(id, value).apply()
}

fun Context.saveSetting(id: String, value: String) {
    applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit().putString(id, value).apply()
}

fun Context.saveSetting(id: String, value: Long) {
    applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit().putLong(id, value).apply()
}

fun Context.saveSetting(id: String, value: Set<String>) {
    // Blank entries are dropped before joining, so {"x", " ", "y"} is saved as "x,y". An empty set
    // is saved as "", which reads back as an empty set. An entry that contains a comma reads back
    // as several entries.
    val str = value.filterNot { it.isBlank() }.joinToString(",")
    applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit().putString(id, str).apply()
}

/**
 * After removal, hasSetting returns false and the getters fall back to their defaults.
 */
fun Context.removeSetting(id: String) {
    applicationContext.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE).edit().remove(id).apply()
}
