/*
 * Describes one publication returned by a search, such as title, publisher, ISSN, status, issues,
 * new articles, location and cover. Every property is nullable, so a JSON key missing from the
 * response leaves its property null rather than failing.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class SearchPublicationResult(
    @SerializedName("Key")
    val key: String?,

    @SerializedName("Title")
    val title: String?,

    @SerializedName("Publisher")
    val publisher: String?,

    @SerializedName("ISSN")
    val issn: String?,

    @SerializedName("Frequency")
    val frequency: String?,

    @SerializedName("Status")
    val status: String?,

    @SerializedName("Issues")
    val issues: List<Issue>?,

    @SerializedName("NewArticle")
    val newArticles: List<String>?,

    @SerializedName("LocationID")
    val locationId: String?,

    @SerializedName("LocationName")
    val locationName: String?,

    @SerializedName("Cover")
    val cover: String?
) : NoMinify
