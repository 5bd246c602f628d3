/*
 * Holds the request body for an ebook search, which Gson writes under the annotated JSON names. A
 * caller builds it with getDefaultValue, can overwrite the filter fields from
 * EBookFilterAttributes, and moves through result pages with nextPage on the same instance.
 * isModified reports whether any filter field differs from the defaults that getDefaultValue sets.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.search.filter.EBookFilterAttributes
import com.bravonor.airitireader.utils.SPreferences
import com.facebook.FacebookSdk
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class SearchEbookParameter (
    @SerializedName("Account") val accountId: String,
    @SerializedName("CustomerID") val customerID: String,
    @SerializedName("Keyword") val keyword: String,
    @SerializedName("Field") var field: String,
    @SerializedName("GroupIDs") var listOfGroupIds: List<String>,
    @SerializedName("PublishDateS") var publishDateS: String,
    @SerializedName("PublishDateE") var publishDateE: String,
    @SerializedName("Sort") var sort: Int,
    @SerializedName("PageNum") var pageNum: Int,
    @SerializedName("PageSize") val pageSize: Int,
    @SerializedName("IsBuy") var isBuy: String = "Y"
) {
    /**
     * Changes this instance in place, so later requests reuse the same object with the next page
     * number; no upper bound is checked.
     */
    fun nextPage() {
        pageNum++
    }

    fun updateWithFilterAttributes(eBookFilterAttributes: EBookFilterAttributes) {
        /**
         * Method to update all editable supported properties in the filter.
         *
         */
        isBuy = eBookFilterAttributes.isBuy
        // Only these four filter fields are copied; keyword, field and sort keep their current
        // values.
        listOfGroupIds = eBookFilterAttributes.selectedFacets
        publishDateS = eBookFilterAttributes.publicationStart
        publishDateE = eBookFilterAttributes.publicationEnd
        // A changed filter gives a different result set, so paging starts again from the first
        // page.
        pageNum = 1
    }

    fun isModified(): Boolean {
        // True if any one of the four filter fields differs from its default. For example, a
        // publishDateS of "1950" gives true. Keyword, field, sort and pageNum are not compared.
        var modified = false
        modified = if (listOfGroupIds.isNotEmpty()) true else modified
        modified = if (publishDateS != START_YEAR) true else modified
        modified = if (publishDateE != currentYear) true else modified
        modified = if (isBuy != "Y") true else modified
        return modified
    }

    companion object {
        const val START_YEAR = "1900"
        /**
         * Computed once when the companion object is initialized, so it stays fixed for the whole
         * process; the defaults and isModified compare against the same value.
         */
        val currentYear: String = Calendar.getInstance().get(Calendar.YEAR).toString()

        /**
         * The preference lookups use FacebookSdk's application context, so that SDK must be
         * initialized before this is called.
         */
        fun getDefaultValue(accountId: String, keyword: String, pageSize: Int = 20) = SearchEbookParameter(
            accountId = accountId,
            // The customer ID is only sent when the user has no member account
            customerID = if (SPreferences(FacebookSdk.getApplicationContext()).getValueBoolean("hasMemberAccount") == false) SPreferences(FacebookSdk.getApplicationContext()).getValueString("loginCustomerID") ?: "" else "",
            keyword = keyword,
            field = "All",
            listOfGroupIds = listOf(),
            publishDateS = START_YEAR,
            publishDateE = currentYear,
            sort = 1,
            pageNum = 1,
            pageSize = pageSize,
            isBuy = "Y"
        )
    }
}
