/*
 * Reply that Gson parses into a success flag and an optional message; isSuccess is true when built
 * in Kotlin without that argument.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class NotificationReadResult(
    @SerializedName("isSuccess") val isSuccess : Boolean = true,
    @SerializedName("message") val message: String?
    ) : NoMinify
