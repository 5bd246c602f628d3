/*
 * Turns server timestamps in the compact yyyyMMddHHmmss form into display text. Times within the
 * last day show as HH:mm, and older ones show as yyyy/MM/dd HH:mm, both in the default locale.
 */
package com.bravonor.airitireader.notification

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NotificationDateFormatter {

    val dateFormatter = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
    val prettyTodayFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())
    val prettyDateFormatter = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    /**
     * Compares against now minus one calendar day, so a time 23 hours ago gives true and one 25
     * hours ago gives false; future times also give true.
     */
    private fun isWithinADay(targetDateString: String): Boolean {
        val nowDate = Date()
        val calendar = Calendar.getInstance()
        val targetDate = dateFormatter.parse(targetDateString)
        calendar.time = nowDate
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        val oneDayAgoAroundTheSameTime = calendar.time
        return targetDate.after(oneDayAgoAroundTheSameTime)
    }

    fun showDateAsHumanReadable(targetDateString: String?): String {
        if (targetDateString == null)
            return ""
        // A string whose start doesn't match the pattern makes parse throw ParseException here.
        val targetDate = dateFormatter.parse(targetDateString)
        return if(isWithinADay(targetDateString)) prettyTodayFormatter.format(targetDate) else prettyDateFormatter.format(targetDate)
    }
}
