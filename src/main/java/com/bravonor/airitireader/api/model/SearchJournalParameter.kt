/*
 * Holds the request body for a journal search, with each property sent under the JSON key in its
 * Gson annotation. getDefaultValue builds an unfiltered search: field "All", empty
 * publication-type, subject and location lists, sort 1 and page 1. Callers then change the same
 * mutable instance in place. nextPage advances pagination, and updateWithFilterAttributes swaps in
 * new filter lists.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.search.filter.JournalFilterAttributes
import com.google.gson.annotations.SerializedName

data class SearchJournalParameter(
    @SerializedName("Account")
        val accountId: String,

    @SerializedName("Field")
        var field: String,

    @SerializedName("Keyword")
        val keyword: String,

    @SerializedName("PublicationType")
        var publicationTypes: List<String>,

    @SerializedName("SubjectClassIDs")
        var subjectClassIDs: List<String>,

    @SerializedName("LocationIDs")
        var locationIds: List<String>,

    @SerializedName("Sort")
        var sort: Int,

    @SerializedName("PageNum")
        var pageNum: Int,

    @SerializedName("PageSize")
        val pageSize: Int
) {
    companion object {
        fun getDefaultValue(accountId: String, keyword: String, pageSize: Int = 20): SearchJournalParameter =
            SearchJournalParameter(
                accountId = accountId,
                field = "All",
                keyword = keyword,
                publicationTypes = listOf(),
                subjectClassIDs = listOf(),
                locationIds = listOf(),
                sort = 1,
                pageNum = 1,
                pageSize = pageSize
            )
    }

    fun nextPage() {
        pageNum++
    }

    /**
     * True when any of the three filter lists is non-empty. Field, keyword and sort are not
     * checked, so a changed sort alone still gives false.
     */
    fun isModified() = locationIds.isNotEmpty() ||
            publicationTypes.isNotEmpty() ||
            subjectClassIDs.isNotEmpty()

    fun updateWithFilterAttributes(journalFilterAttributes: JournalFilterAttributes) {
        publicationTypes = journalFilterAttributes.selectedPublicationType
        subjectClassIDs = journalFilterAttributes.selectedFacets
        locationIds = journalFilterAttributes.selectedLocationId
        // Restarting at page 1 keeps a new filter set from resuming the old page count; for
        // example, after two nextPage calls pageNum drops from 3 back to 1.
        pageNum = 1
    }
}
