/*
 * Request body holding just the account, serialized under the key Account.
 */
package com.bravonor.airitireader.api.model

import com.google.gson.annotations.SerializedName

data class NotificationBody(
    @SerializedName("Account")
    val account: String
)
