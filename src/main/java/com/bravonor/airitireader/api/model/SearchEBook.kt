/*
 * Holds a search response with paging, a success flag, a message, ABCHistory contents and facet
 * classifies.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.NoMinify
import com.bravonor.airitireader.api.Page

data class SearchEBook(
  val page: Page?,
  val isSuccess: Boolean,
  val message: String?,
  var contents: List<ABCHistory>?,
  val facetClassifies: List<Classify>?
) : NoMinify
