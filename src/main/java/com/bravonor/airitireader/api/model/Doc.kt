/*
 * Response model for one document entry: an ID, a name and a SortAdj string.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * All three fields are nullable, so callers must handle keys that are missing from the JSON.
 */
data class Doc(
    @SerializedName("DocID")
    val docId: String?,
    @SerializedName("DocName")
    val docName: String?,
    @SerializedName("SortAdj")
    val sortAdj: String?
) : NoMinify
