/*
 * Carries the FavoriteResult data without its status fields, plus a set of facet group IDs and a
 * classifyId string.
 */
package com.bravonor.airitireader.api

class FavoriteProcessedResult(
    var page: Page,
    var contents: List<Favorite>,
    var facetClassifies: List<Classify>,
    var facetGroupIdSet: Set<String>,
    var classifyId: String
)
