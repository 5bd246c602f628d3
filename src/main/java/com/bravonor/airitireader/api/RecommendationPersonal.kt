/*
 * Extends Favorite with a pClassifies list, null when the JSON lacks it.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class RecommendationPersonal : Favorite() {
    @SerializedName("pClassifies")
    var pClassifies: List<Classify>? = null
}
