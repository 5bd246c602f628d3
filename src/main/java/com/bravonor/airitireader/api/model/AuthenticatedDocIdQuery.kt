/*
 * Builds a body with a DocID plus the account and password taken from an AccountId, leaving out
 * its customerID.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class AuthenticatedDocIdQuery(accountId: AccountId, docId: String): NoMinify {
  @SerializedName("DocID")
  var docId = docId
  /**
   * Copied once at construction, so later edits to the AccountId do not show here.
   */
  @SerializedName("Account")
  val account = accountId.account
  @SerializedName("Password")
  val password = accountId.password
}
