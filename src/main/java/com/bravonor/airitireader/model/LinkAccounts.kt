/*
 * Gson maps a linked account's Account and SourceSys JSON fields here; both may be null.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class LinkAccounts(

    @SerializedName("Account")
    val account: String?,

    @SerializedName("SourceSys")
    val sourceSys: String?
) : NoMinify
