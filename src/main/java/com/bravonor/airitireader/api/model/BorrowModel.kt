/*
 * JSON model carrying an account and password together with document and customer IDs.
 */
package com.bravonor.airitireader.api.model

import com.google.gson.annotations.SerializedName

/**
 * All four fields are non-null vars.
 */
data class BorrowModel(
    @SerializedName("Account")
    var account:String,
    @SerializedName("Password")
    var password:String,
    @SerializedName("DocID")
    var docId:String,
    @SerializedName("CustomerID")
    var customerID:String
)
