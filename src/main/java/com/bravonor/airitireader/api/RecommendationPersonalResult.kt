/*
 * Response envelope listing RecommendationPersonal entries with a success flag and a message.
 */
package com.bravonor.airitireader.api

class RecommendationPersonalResult(
        var isSuccess: Boolean,
        var message: String?,
        var contents: List<RecommendationPersonal>
)
