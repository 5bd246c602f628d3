/*
 * Gson maps the server's reply to a report into a success flag and message.
 */
package com.bravonor.airitireader.model

import com.google.gson.annotations.SerializedName

data class SendReportResponse (
    @SerializedName("isSuccess")        val isSuccess: Boolean,
    @SerializedName("message")          val message: String
)
