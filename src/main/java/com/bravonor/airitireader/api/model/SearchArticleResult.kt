/*
 * Holds one search hit as Gson reads it from the response. Every field is nullable, so a missing
 * key arrives as null.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class SearchArticleResult(
  @SerializedName("Key")
  val key: String?,
  @SerializedName("Title")
  val title: String?,
  @SerializedName("Author")
  val author: String?,
  @SerializedName("Type")
  val type: String?,
  @SerializedName("Source")
  val source: String?,
  @SerializedName("Keywords")
  val keywords: List<String>?,
  @SerializedName("Summary")
  val summary: String?
) : NoMinify
