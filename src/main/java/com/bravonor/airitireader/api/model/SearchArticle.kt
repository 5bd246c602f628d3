/*
 * Article search result made of page info, a success flag, a message, document results and
 * classify facets; unlike its sibling models, it does not implement NoMinify.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.Page

data class SearchArticle(
    val page: Page?,
    val isSuccess: Boolean,
    val message: String?,
    val contents: DocResult?,
    val facetClassifies:List<Classify>?
)
