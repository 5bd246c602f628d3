/*
 * Sealed base with no members, so a when over its subtypes can be exhaustive.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify

sealed class RecommendationBrowseResponse : NoMinify {
}
