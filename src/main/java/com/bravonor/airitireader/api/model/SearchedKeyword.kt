/*
 * Holds a keyword search outcome: a success flag, plus an optional message, page data, matched
 * strings and facet classifications.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.NoMinify
import com.bravonor.airitireader.api.Page

data class SearchedKeyword(
        val page: Page?,
        val isSuccess: Boolean,
        val message: String?,
        val contents: List<String>?,
        val facetClassifies: List<Classify>?
) : NoMinify
