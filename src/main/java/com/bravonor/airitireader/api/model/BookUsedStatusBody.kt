/*
 * Pairs a document ID with a customer ID under the JSON keys DocID and CustomerID.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * customerID is a var, so it can change after construction.
 */
class BookUsedStatusBody(
  @SerializedName("DocID")
  val docID: String,
  @SerializedName("CustomerID")
  var customerID: String
):NoMinify
