/*
 * Wraps a list of book records as a RecommendationBrowseResponse subtype.
 */
package com.bravonor.airitireader.api.model

data class BookInfoResponseWrapper(
    val bookResponse: List<BookInfoResponse>
) : RecommendationBrowseResponse()
