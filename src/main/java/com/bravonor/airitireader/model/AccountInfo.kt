/*
 * Holds the account profile Gson reads from the JSON keys named in @SerializedName, with linked
 * accounts and customers defaulting to empty lists, and turns it into an ebook search request.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.NoMinify
import com.bravonor.airitireader.api.model.SearchEbookParameter
import com.bravonor.airitireader.utils.SPreferences
import com.facebook.FacebookSdk
import com.google.gson.annotations.SerializedName

data class AccountInfo(
    @SerializedName("Name")
    var name: String?,
    @SerializedName("Email")
    var email: String?,
    @SerializedName("PhotoURL")
    var photoUrl: String?,
    @SerializedName("DefaultCustomerID")
    val defaultCustomerId: String?,
    @SerializedName("SearchType")
    val searchType: String?,
    @SerializedName("DownloadType")
    val downloadType: String?,
    @SerializedName("ClassifyID")
    val classifyId: String?,
    @SerializedName("LinkAccounts")
    val linkAccounts: List<LinkAccounts> = emptyList(),
    @SerializedName("Customers")
    val customers: List<Customer> = emptyList()
) : NoMinify {

    /**
     * Copies every field into a new instance; the two lists are passed by reference, so both
     * instances share them.
     */
    constructor(accountInfo: AccountInfo) : this(
        accountInfo.name,
        accountInfo.email,
        accountInfo.photoUrl,
        accountInfo.defaultCustomerId,
        accountInfo.searchType,
        accountInfo.downloadType,
        accountInfo.classifyId,
        accountInfo.linkAccounts,
        accountInfo.customers
    )

    fun transformToSearchBody(classifyId: String): SearchEbookParameter {
        val email = email!!
        // Only accounts without a member account search with the logged-in customer id
        val customerId = if (SPreferences(FacebookSdk.getApplicationContext()).getValueBoolean("hasMemberAccount") == false) {
            SPreferences(FacebookSdk.getApplicationContext()).getValueString("loginCustomerID") ?: ""
        } else {
            ""
        }
        // The request always asks for all download types, page 1 and 20 rows, and filters by the
        // classifyId argument, which shadows the property of the same name.
        val downloadFileType = "All"
        val paging = 1
        val rows = 20
        return SearchEbookParameter(
            email,
            customerId,
            "",
            downloadFileType,
            listOf(classifyId),
            "",
            "",
            2,
            paging,
            rows,
            "Y"
        )
    }
}
