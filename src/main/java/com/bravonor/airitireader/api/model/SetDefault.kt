/*
 * Request body that Gson writes under the SerializedName keys. The transient accountId is never
 * written itself; only its account and password are, copied into Account and Password when the
 * object is built.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class SetDefault(
  @Transient
  val accountId: AccountId,
  @SerializedName("CustomerID")
  val customerId: String?,
  @SerializedName("SearchType")
  val searchType: String?,
  @SerializedName("DownloadType")
  val downloadType: String?,
  @SerializedName("ClassifyIDs")
  val classifyIds: List<String>?
) : NoMinify {
  /**
   * These body fields are not constructor parameters, so data-class equals, hashCode and copy
   * ignore them and take them from accountId.
   */
  @SerializedName("Account")
  val account: String? = accountId.account

  @SerializedName("Password")
  val password: String? = accountId.password
}
