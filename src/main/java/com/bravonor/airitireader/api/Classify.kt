/*
 * Gson-mapped classification entry keyed by GroupID, GroupName and an integer Type.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

data class Classify(
    @SerializedName("GroupID") var groupId: String,
    @SerializedName("GroupName") var groupName: String,
    @SerializedName("Type") var Type: Int
)
