/*
 * Gson-serialized request body pairing an account ID with one notice ID, written under the Account
 * and NoticeID keys.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class NotificationReadBody(
    @SerializedName("Account") val accountId: String,
    @SerializedName("NoticeID") val noticeId: String
    ) : NoMinify
