/*
 * Gson response model for a journal search, holding a success flag, a message, the results and the
 * facet classifications; a missing JSON key leaves its nullable field null.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.NoMinify
import com.bravonor.airitireader.api.Page

data class SearchJournal(val page: Page?,
                         val isSuccess: Boolean,
                         val message: String?,
                         val contents: PubResult?,
                         val facetClassifies: List<Classify>?) : NoMinify
