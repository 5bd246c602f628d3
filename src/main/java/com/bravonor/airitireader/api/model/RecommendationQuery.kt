/*
 * Paged query sent as JSON. Credentials are copied from AccountId at construction, and the page
 * number and size (default 1 and 20) become strings under PageNum and PageSize.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class RecommendationQuery(
    accountId: AccountId,
    pageIndex: Int = 1,
    pageSize: Int = 20
) : NoMinify {
    @SerializedName("Account") val account = accountId.account
    @SerializedName("Password") val password = accountId.password
    @SerializedName("PageNum") val _pageIndex = pageIndex.toString()
    @SerializedName("PageSize") val _pageSize = pageSize.toString()
}
