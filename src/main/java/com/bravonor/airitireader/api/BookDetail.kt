/*
 * Gson-mapped book detail record where SerializedName binds each JSON key to a property. Two
 * computed getters turn raw strings into typed values: bookType matches DownloadType to a BookType
 * entry, and previewRange turns PreviewRange into a number.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.model.BookType
import com.google.gson.annotations.SerializedName

class BookDetail(
    @SerializedName("DocID")
    var docId: String,
    @SerializedName("Title")
    var title: String,
    @SerializedName("ISBN")
    var isbn: String,
    @SerializedName("Cover")
    var cover: String,
    @SerializedName("Author")
    var author: String,
    @SerializedName("PublishDate")
    var publishDate: String?,
    @SerializedName("PublisherID")
    var publisherId: String?,
    @SerializedName("PublisherName")
    var publisherName: String,
    @SerializedName("PublisherEName")
    var publisherEnglishName: String,
    @SerializedName("PublicationDesc")
    var publicationDesc: String,
    @SerializedName("IsAudioBooks")
    var isAudioBooks: Boolean,
    @SerializedName("IsPreview")
    var isPreview: Boolean,
    @SerializedName("DownloadType")
    var _bookType: String?,
    @SerializedName("PreviewRange")
    var _previewRange: String?,
    @SerializedName("IsLibCooperation")
    var isLibCooperation: Boolean,
    @SerializedName("Classifies")
    var classify: List<Classify>,
    @SerializedName("Contents")
    var contents: BookDetailContent,
    @SerializedName("IsTCtoSC")
    var isTCtoSC: Boolean
) {
    /**
     * Scans the BookType entries on each access and returns the first whose type equals the raw
     * DownloadType string.
     */
    val bookType: BookType
        get() {
            for (t in BookType.values()) {
                if (t.type == _bookType) {
                    return t
                }
            }
            // Reached when nothing matches, so an unknown download type throws rather than falling
            // back to a default.
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }

    val previewRange: Int
        get() {
            val list = _previewRange?.split(",")
            // A comma list such as "3,7" splits into two parts and yields 10.
            return if (list?.size!! > 1) {
                /* has commas */ 10
            } else {
                // A single value is parsed as is, so "12" gives 12.
                _previewRange?.toInt() ?: 0
            }
        }
}
