/*
 * Builds the request body for a search-history query. AccountId supplies the credentials, and the
 * paging values are stored as strings under the annotated names.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

const val DEFAULT_PAGE_SIZE = 20

class SearchHistory(accountId: AccountId,
                    @SerializedName("ClassifyID") var classifyID: String = "",
                    @SerializedName("IsBuy") var isBuy: String? = null,
                    pageIndex: Int = 1,
                    pageSize: Int = DEFAULT_PAGE_SIZE) : NoMinify{
    @SerializedName("Account") val account: String = accountId.account
    @SerializedName("Password") val password: String = accountId.password
    /**
     * pageIndex and pageSize are plain constructor parameters, so only these converted strings are
     * serialized; a pageIndex of 2 becomes "2".
     */
    @SerializedName("PageNum") val _pageIndex: String = pageIndex.toString()
    @SerializedName("PageSize") val _pageSize: String = pageSize.toString()
}
