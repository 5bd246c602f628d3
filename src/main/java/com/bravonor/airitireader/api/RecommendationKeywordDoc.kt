package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

/**
 * One book listed under a recommended keyword (RecommendationKeyword.Docs).
 */
class RecommendationKeywordDoc(
        @SerializedName("DocID") var docId: String,
        @SerializedName("Cover") var cover: String?,
        @SerializedName("Title") var title: String?,
        @SerializedName("Author") var author: String?,
        @SerializedName("Summary") var summary: String?
)
