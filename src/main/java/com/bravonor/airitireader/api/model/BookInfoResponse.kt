/*
 * Gson model for one book record: each JSON key maps to a nullable property, so a key missing from
 * the response leaves that property null.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * The JSON key PublishYear fills publishDate, and Author arrives as a list of strings.
 */
data class BookInfoResponse(
    @SerializedName("Key")
    val key:String?,
    @SerializedName("Title")
    val title:String?,
    @SerializedName("PublishYear")
    val publishDate:String?,
    @SerializedName("Publisher")
    val publisher:String?,
    @SerializedName("ISBN")
    val isbn:String?,
    @SerializedName("Author")
    val authors: List<String>?,
    @SerializedName("Cover")
    val imageURL:String?
):NoMinify
