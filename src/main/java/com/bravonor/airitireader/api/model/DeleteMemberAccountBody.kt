package com.bravonor.airitireader.api.model

import com.google.gson.annotations.SerializedName

/**
 * 刪除會員帳號 Body
 */
data class DeleteMemberAccountBody(
    /** 帳號 **/
    @SerializedName("MemberAccount")
    val memberAccount: String
)
