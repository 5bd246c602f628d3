/*
 * Issue record decoded by Gson, whose yyyyMMdd date text getParsedDate turns into a Date.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

class Issue(
        @SerializedName("IssueID") var id: String,
        @SerializedName("IssueName") var name: String,
        @SerializedName("IssueDate") var date: String,
        @SerializedName("Docs") var docs: List<IssueDoc>?
) {
    companion object {
        private val fromDateFormat = SimpleDateFormat("yyyyMMdd")
    }

    /**
     * "20190315" parses to 15 March 2019 at local midnight; text that fails to parse yields the
     * current time instead.
     */
    fun getParsedDate(): Date {
        try {
            return fromDateFormat.parse(date)
        } catch (e: ParseException) {
            return Date()
        }
    }
}
