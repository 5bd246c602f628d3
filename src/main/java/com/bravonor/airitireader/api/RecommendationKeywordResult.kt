/*
 * Response envelope whose contents hold a list of RecommendationKeyword entries.
 */
package com.bravonor.airitireader.api

class RecommendationKeywordResult(
        var isSuccess: Boolean,
        var message: String?,
        var contents: List<RecommendationKeyword>
)
