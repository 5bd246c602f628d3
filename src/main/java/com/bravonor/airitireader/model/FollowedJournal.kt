/*
 * Gson-mapped summary of a followed journal with cover, title, latest issue, publisher, ISSN,
 * frequency and status, all nullable strings; unlike Classification and Customer, it does not
 * implement NoMinify.
 */
package com.bravonor.airitireader.model

import com.google.gson.annotations.SerializedName

data class FollowedJournal(
    @SerializedName("DocID")
    val docId: String?,

    @SerializedName(value = "Cover")
    val cover:String?,

    @SerializedName(value = "Title")
    val title: String?,

    @SerializedName(value = "LatestIssue")
    val latestIssue: String?,

    @SerializedName(value = "PublishID")
    val pubId: String?,

    @SerializedName(value = "PublisherName")
    val publisherName: String?,

    @SerializedName(value = "ISSN")
    val issn: String?,

    @SerializedName(value = "Frequency")
    val frequency: String?,

    @SerializedName(value = "Status")
    val status: String?

)
