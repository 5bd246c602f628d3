/*
 * Holds the fields of a report sent to the server; Gson writes each Kotlin property under the
 * capitalized JSON key in its annotation, such as MemberAccount for account.
 */
package com.bravonor.airitireader.model

import com.google.gson.annotations.SerializedName

data class SendReport (
        @SerializedName("MemberAccount")    val account: String,
        @SerializedName("UserName")         val userName: String,
        @SerializedName("Email")            val email: String,
        @SerializedName("Subject")          val subject: String,
        @SerializedName("Content")          val content: String,
        @SerializedName("Device")           val device: String,
        @SerializedName("OS")               val os: String,
        @SerializedName("Version")          val version: String
)
