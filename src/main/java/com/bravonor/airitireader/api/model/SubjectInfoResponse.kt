/*
 * Gson model of one subject entry: its ID, name and sort position, each null when its key is
 * absent.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class SubjectInfoResponse(
  @SerializedName("SubID")
  val subID: Int?,
  @SerializedName("SubName")
  val subName: String?,
  @SerializedName("OrderBy")
  val orderBy: Int?
) : NoMinify
