/*
 * Paged favorites response: success flag, optional message, page, Favorite list and facet Classify
 * entries.
 */
package com.bravonor.airitireader.api

class FavoriteResult(
    var isSuccess: Boolean,
    var message: String?,
    var page: Page,
    var contents: List<Favorite>,
    var facetClassifies: List<Classify>
)
