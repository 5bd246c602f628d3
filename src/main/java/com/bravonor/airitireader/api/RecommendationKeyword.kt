/*
 * Keyword paired with its RecommendationKeywordDoc list; either may be null.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class RecommendationKeyword(
        @SerializedName("Keyword") var keyword: String?,
        @SerializedName("Docs") var docs: List<RecommendationKeywordDoc>?
)
