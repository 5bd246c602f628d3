/*
 * Gson-mapped pair of a customer name and an end date, both held as nullable strings.
 */
package com.bravonor.airitireader.model

import com.google.gson.annotations.SerializedName

data class Descriptions(
    @SerializedName(value = "CustomerName")
    var customerName: String?,
    @SerializedName(value = "EndDate")
    var endDate:String?
)
