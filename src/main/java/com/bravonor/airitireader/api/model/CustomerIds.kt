/*
 * Holds the string list under the JSON key CustomerIDs.
 */
package com.bravonor.airitireader.api.model

import com.google.gson.annotations.SerializedName

data class CustomerIds(
    @SerializedName("CustomerIDs")
    val customerIds: List<String>
)
