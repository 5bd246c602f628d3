/*
 * Gson maps one book record onto these fields, and computed properties turn the raw string flags
 * and codes into typed values.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("Key")
    var key: String,

    @SerializedName("Title")
    var title: String,

    @SerializedName("PublishYear")
    var publishDate: String,

    @SerializedName("Publisher")
    var _publisher: String?,

    @SerializedName("PublisherName")
    var _publisherName: String,

    @SerializedName("ISBN")
    var isbn: String,

    @SerializedName("Author")
    var authors: List<String>,

    @SerializedName("Cover")
    val imageURL: String?,

    @SerializedName("DocID")
    val docId: String?,

    @SerializedName("IsPreview")
    var _isPreview: String?,

    @SerializedName("BookType")
    var _bookType: String?,

    @SerializedName("IsAudioBooks")
    var _isAudioBooks: String?
) : NoMinify {

    /**
     * Falls back to PublisherName only when Publisher is null, not when it is empty.
     */
    val publisher: String
        get() = _publisher ?: _publisherName

    /**
     * True only for an exact "Y"; null or any other string gives false.
     */
    val isPreview: Boolean
        get() = _isPreview == "Y"

    val isAudioBooks: Boolean
        get() = _isAudioBooks == "Y"

    /**
     * first throws NoSuchElementException when no BookType constant's type matches _bookType.
     */
    val bookType: BookType
        get() = BookType.values().first { it.type == _bookType }
}
