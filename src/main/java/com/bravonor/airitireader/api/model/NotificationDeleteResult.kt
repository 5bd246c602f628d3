/*
 * Response to a notification delete, holding a success flag and an optional message.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * The true default for isSuccess applies only when Kotlin code builds this object and leaves that
 * argument out.
 */
data class NotificationDeleteResult(
    @SerializedName("isSuccess")
    val isSuccess: Boolean = true,
    @SerializedName("message")
    val message: String?
) : NoMinify
