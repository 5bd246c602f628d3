/*
 * Response envelope whose contents list RecommendationBanner models from the model package.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.model.RecommendationBanner

class RecommendationBannerResult(
        var isSuccess: Boolean,
        var message: String?,
        var contents: List<RecommendationBanner>
)
