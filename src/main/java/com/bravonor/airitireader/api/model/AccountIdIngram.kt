/*
 * Credentials like AccountId, except the account goes out under the MemberAccount key.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * customerID defaults to an empty string when the caller leaves it out.
 */
class AccountIdIngram(
  @SerializedName("MemberAccount")
  var account: String,
  @SerializedName("Password")
  var password: String,

  @SerializedName("CustomerID")
  var customerID: String = "") : NoMinify
