/*
 * JSON body naming one document by DocID, along with account credentials and a customer ID; its
 * var fields may be changed before sending.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class ReserveBody(
    @SerializedName("Account") var account:String,
    @SerializedName("Password") var password:String,
    @SerializedName("DocID") var docID:String,
    @SerializedName("CustomerID") var customerID:String
): NoMinify{
}
