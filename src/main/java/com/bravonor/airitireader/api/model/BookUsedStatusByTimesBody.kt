/*
 * Adds a MemberAccount key to the DocID and CustomerID pair.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * Both customerID and memberAccount are vars and can change after construction.
 */
class BookUsedStatusByTimesBody(
  @SerializedName("DocID")
  val docID: String,
  @SerializedName("CustomerID")
  var customerID: String,
  @SerializedName("MemberAccount")
  var memberAccount: String
):NoMinify
