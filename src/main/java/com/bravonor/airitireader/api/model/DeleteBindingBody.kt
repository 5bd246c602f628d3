/*
 * Serializes an account and a customer ID under the JSON keys Account and CustomerID.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class DeleteBindingBody(
    @SerializedName("Account")
    val account:String,
    @SerializedName("CustomerID")
    val customerId: String
):NoMinify
