/*
 * Device and app details shown on the report screens, plus one string key constant per field.
 */
package com.bravonor.airitireader.settings.report_issue

data class PrereportingSystemInfo(
    val manufacturer: String,
    val model: String,
    val appVersion: String,
    val osVersion: String,
) {
    companion object {
        const val MANUFACTURER_KEY = "manufacturer_key"
        const val MODEL_KEY = "model_key"
        const val APP_VERSION_KEY = "app_version_key"
        const val OS_VERSION_KEY = "OS_version_key"
    }
}
