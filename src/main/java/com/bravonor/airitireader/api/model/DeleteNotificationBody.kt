/*
 * Request body that Gson serializes with the keys Account and NoticeID to pick which notice to
 * delete.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class DeleteNotificationBody(
    @SerializedName("Account")
    val account: String,
    @SerializedName("NoticeID")
    val noticeId: String
) : NoMinify
