/*
 * Gson-mapped customer record read from keys such as CustomerID and LoginType; it implements
 * NoMinify, and every field except name is nullable.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class Customer(
    @SerializedName("CustomerID")
    val customerId: String?,

    @SerializedName("CustomerName")
    val customerName: String?,

    @SerializedName("IsUseLibID")
    val isUseLibId:String?,

    @SerializedName("LoginType")
    val loginType:String?,

    @SerializedName("SpecialParam")
    val specialParam:String?,

    @SerializedName(value = "Name")
    var name: String,

    @SerializedName(value = "IsIPCheck")
    var isIPCheck: Boolean?,

    @SerializedName(value = "IsAllowUnbinding")
    var IsAllowUnbinding: String?
):NoMinify
