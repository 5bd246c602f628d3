/*
 * Credentials that Gson writes under the Account, Password and CustomerID keys.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * customerID defaults to an empty string when the caller leaves it out.
 */
class AccountId(
    @SerializedName("Account")
    var account: String,
    @SerializedName("Password")
    var password: String,

    @SerializedName("CustomerID")
    var customerID: String = ""): NoMinify
