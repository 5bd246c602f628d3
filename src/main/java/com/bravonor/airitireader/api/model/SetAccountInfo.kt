/*
 * Maps the "Account" and "Name" JSON keys onto two nullable strings.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class SetAccountInfo(
    @SerializedName("Account")
    val account: String?,
    @SerializedName("Name")
    val name: String?
) : NoMinify
