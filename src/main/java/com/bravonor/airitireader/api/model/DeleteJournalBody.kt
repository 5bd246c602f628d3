package com.bravonor.airitireader.api.model

import com.google.gson.annotations.SerializedName

/**
 * 從書架刪除文獻
 */
data class DeleteJournalBody(
    /** 帳號 **/
    @SerializedName("Account")
    val account: String,
    /** 文獻編號陣列 **/
    @SerializedName("ALIDs")
    val aLidsList: List<String>
)
