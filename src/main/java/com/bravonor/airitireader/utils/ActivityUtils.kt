/*
 * Offers screen-size and dp-to-pixel helpers plus an app-update prompt. checkAppUpdate asks
 * AccountAPIClient for the latest and minimum versions and compares each with the version string
 * fixed in this file using compareVersions. The result is a CustomerDialog whose confirm button
 * opens the store page. A build below the minimum sees the dialog on every check. A build at or
 * above the minimum but below the latest sees it only when no time is stored or
 * checkTwoTimeOverTime reports the gap exceeded. The time is stored in UserAccount only when the
 * user cancels.
 */
package com.bravonor.airitireader.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.DisplayMetrics

import androidx.fragment.app.FragmentActivity

import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.API.AccountAPIClient
import com.bravonor.airitireader.login.Model.AppVersionCheckReturnModel
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog

import kotlin.math.max

/**
 * Get screen width in pixel
 */
fun FragmentActivity?.getWidthInPixel(): Int {
    // A null activity yields 0 instead of throwing.
    if (this == null)
        return 0
    val metrics = DisplayMetrics()
    this.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}

/**
 * Get screen height in pixel
 */
fun FragmentActivity?.getHeightInPixel(): Int {
    if (this == null)
        return 0
    val metrics = DisplayMetrics()
    this.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels
}

/**
 * Treats the receiver as dp and scales by densityDpi/160, multiplying first and truncating, e.g.
 * 10 at 480 dpi gives 4800/160 = 30.
 */
fun Int.toPixel(context: Context): Int {
    return context.resources.displayMetrics.densityDpi * this / 160
}
/**
 * Compares dot-separated numbers part by part, padding the shorter with zeros, so "3.4" equals
 * "3.4.0" and "3.4.19" beats "3.4.2". It returns -1, 0 or 1, and toInt throws
 * NumberFormatException on a non-numeric part.
 */
fun compareVersions(version1: String, version2: String): Int {
    val parts1 = version1.split('.')
    val parts2 = version2.split('.')

    val maxLength = max(parts1.size, parts2.size)

    for (i in 0 until maxLength) {
        val part1 = if (i < parts1.size) parts1[i].toInt() else 0
        val part2 = if (i < parts2.size) parts2[i].toInt() else 0

        if (part1 < part2) {
            return -1
        } else if (part1 > part2) {
            return 1
        }
    }

    return 0
}

fun checkAppUpdate(context: Context) {
    AccountAPIClient.AppVersionCheck("", object : AccountAPIClient.OnAppVersionCheckListener {
        override fun onSuccess(result: AppVersionCheckReturnModel) {
            // An unsuccessful response or missing contents shows nothing.
            if (result.isIsSuccess && result.contents != null) {
                val latestVer = result.contents.latestVer
                val limitVer = result.contents.limitVer
                val Release_Notes = result.contents.releaseNotes
                // Below the minimum version the dialog skips the stored-time check entirely.
                if (compareVersions("3.4.19", limitVer) < 0) {
                    CustomerDialog(
                        context,
                        "",
                        Release_Notes,
                        "",
                        ""
                    )
                        .show(object : CustomerDialog.onClickListener {
                            override fun yesOnClick() {
                                val intent = Intent("android.intent.action.VIEW")
                                val uri =
                                    Uri.parse("market://details?id=com.bravonor.airitireader")
                                intent.data = uri
                                context.startActivity(intent)
                            }

                            override fun cancelOnClick() {}
                        })
                } else if (compareVersions("3.4.19", latestVer) < 0) {
                    if (compareVersions("3.4.19", limitVer) > 0 ||
                        compareVersions("3.4.19", limitVer) == 0
                    ) {
                        val now = Utils.getNow()
                        // Formatted the same way as the value later stored, so the two times can
                        // be compared directly.
                        val checkUpdateTime =
                            Utils.convertUnixToDataFormat(now, "yyyyMMddHHmmss", "GMT+8")
                        val lastCheckUpdate =
                            UserAccount.getInstance().checkUpdateTime
                        // An empty stored time means the user has never cancelled, so the dialog
                        // shows at once.
                        if (Utils.checkTwoTimeOverTime(
                                checkUpdateTime,
                                lastCheckUpdate,
                                24 * 60
                            )
                            || lastCheckUpdate == ""
                        )
                            CustomerDialog(
                                context,
                                "",
                                Release_Notes,
                                "",
                                ""
                            )
                                .show(object : CustomerDialog.onClickListener {
                                    override fun yesOnClick() {
                                        val intent = Intent("android.intent.action.VIEW")
                                        val uri =
                                            Uri.parse("market://details?id=com.bravonor.airitireader")
                                        intent.data = uri
                                        context.startActivity(intent)
                                    }

                                    // Only cancelling records the time; confirming leaves the
                                    // stored value as it was.
                                    override fun cancelOnClick() {
                                        // 存入
                                        UserAccount.getInstance().checkUpdateTime =
                                            checkUpdateTime
                                    }
                                })
                    }
                }
            }
        }

        // Failures are dropped, so a failed check shows no dialog.
        override fun onFailure(message: String) {
        }

    })
}
