/*
 * Builds the JSON query for fetching profile items. Gson writes the declared properties, not the
 * constructor parameters, so pageIndex, pageSize and customerID reach the JSON only through the
 * underscored copies, and the page numbers are sent as strings.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

// Parameters used for retrieving profile items from network
class ProfileItemQuery(
    accountId: AccountId,
    pageIndex: Int = 1,
    pageSize: Int = DEFAULT_PAGE_SIZE,
    @SerializedName("ClassifyID") val classifyId: String? = null,
    @SerializedName("Type") val type: String? = null,
    customerID:String = ""
) : NoMinify {
    @SerializedName("PageNum") val _pageIndex = pageIndex.toString()
    @SerializedName("PageSize") val _pageSize = pageSize.toString()
    @SerializedName("Account") val account = accountId.account
    @SerializedName("Password") val password = accountId.password
    @SerializedName("CustomerID") val _customerID = customerID

    companion object {
        /**
         * Default for pageSize, which then goes out as the string "99999" under PageSize.
         */
        const val DEFAULT_PAGE_SIZE = 99999
    }
}
