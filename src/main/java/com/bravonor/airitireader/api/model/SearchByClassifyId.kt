/*
 * Holds a classify-group search request whose paging Gson sends as strings, PageNum from
 * _pageIndex and PageSize from _pageSize, with Field fixed to "All".
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class SearchByClassifyId(

  @SerializedName("Account")
  var account: String,

  @SerializedName("Keyword")
  var keyword: String,

  @SerializedName("GroupIDs")
  var groupIds: MutableList<String>,

  @SerializedName("Sort")
  val sort: Int = 2,

  var pageIndex: Int = 1,

  pageSize: Int = 20
) : NoMinify {

  @SerializedName("Field")
  val field: String = "All"

  /**
   * Gson sends this string as PageNum. It is computed at construction and refreshed by nextPage.
   */
  @SerializedName("PageNum")
  var _pageIndex: String = pageIndex.toString()
    private set

  @SerializedName("PageSize")
  val _pageSize: String = pageSize.toString()

  /**
   * Only this keeps _pageIndex in step, so assigning pageIndex directly would leave the serialized
   * PageNum stale.
   */
  fun nextPage() {
    pageIndex++
    _pageIndex = pageIndex.toString()
  }
}
