/*
 * Gson maps one banner's image URL, ISBN and DocID here; all three are nullable and mutable.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class RecommendationBanner(
    @SerializedName("BannerURL")
    var imageUrl: String?,

    @SerializedName("ISBN")
    var isbn: String?,

    @SerializedName("DocID")
    var docId: String?
) : NoMinify
