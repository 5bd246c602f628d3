/*
 * Response model for one facet entry, such as the subject classes in DocResult: an ID, a name and
 * a Num count.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class Facet(
    @SerializedName("ID")
    val id: String?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Num")
    val num: Int?
) : NoMinify
