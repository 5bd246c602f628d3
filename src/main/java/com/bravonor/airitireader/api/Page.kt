package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

/**
 * The paging part of a list answer: the page that was sent and how many pages there are.
 */
data class Page(
        @SerializedName("PageNum") val pageNum: Int,
        @SerializedName("TotalPages") val totalPages: Int
) {
    /** An empty page ends the list, as does the last page. */
    fun hasMorePage(list: List<*>): Boolean = list.isNotEmpty() && pageNum < totalPages
}
