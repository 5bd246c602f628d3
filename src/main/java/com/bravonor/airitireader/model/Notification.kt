/*
 * Gson maps one notice onto these properties; a NoticeType string that matches no constant becomes
 * null. As a plain class, not a data class, it compares by identity.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class Notification(
    @SerializedName("NoticeID")
    val notifceId: String?,

    @SerializedName("MemberAccount")
    val memberAccount: String?,

    @SerializedName("NoticeType")
    val noticeType: NoticeType?,

    @SerializedName("Title")
    val title: String?,

    @SerializedName("NoticeContent")
    val noticeContent: String?,

    @SerializedName("PushTime")
    val pushTime: String?,

    @SerializedName("IsRead")
    val isRead: String

) : NoMinify
