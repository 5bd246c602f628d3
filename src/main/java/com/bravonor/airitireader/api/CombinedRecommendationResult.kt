/*
 * Groups banner, keyword and personal recommendation results; reading any unassigned lateinit
 * property throws.
 */
package com.bravonor.airitireader.api

class CombinedRecommendationResult {

    lateinit var banner: RecommendationBannerResult
    lateinit var keyword: RecommendationKeywordResult
    lateinit var personal: RecommendationPersonalResult

}
