/*
 * Gson-mapped favorite item whose raw string flags are read through helper methods that turn them
 * into a BookType or booleans.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

open class Favorite {

    @SerializedName("DocID")
    var docId: String = ""

    @SerializedName("ISBN")
    var isbn: String? = null

    @SerializedName("Title")
    var title: String? = null

    @SerializedName("Author")
    var authorList: List<String>? = null

    @SerializedName("PublisherName")
    var publisherName: String? = null

    @SerializedName("PublishYear")
    var publishYear: String? = null

    @SerializedName("BookType")
    var _bookType: String? = null

    @SerializedName("IsAudioBooks")
    var _isAudioBooks: String? = null

    @SerializedName("IsPreview")
    var _isPreview: String? = null

    @SerializedName("Type")
    var type: String? = null

    @SerializedName("Cover")
    var cover: String? = null

    @SerializedName("Classifies")
    var classifies: List<Classify>? = null

    fun getBookType(): com.bravonor.airitireader.model.BookType {
        // first() throws NoSuchElementException if _bookType is null or matches no
        // BookType code.
        return com.bravonor.airitireader.model.BookType.values().first { it.type == _bookType }
    }

    /**
     * Only the exact string "Y" counts as true; null, "N" or any other value gives false.
     */
    fun isAudioBooks(): Boolean {
        return _isAudioBooks == "Y"
    }

    fun isPreview(): Boolean {
        return _isPreview == "Y"
    }

    fun isBook(): Boolean {
        // Only "B" marks a book.
        return type == "B"
    }

    /**
     * Anything that is not a book counts as an article, including a null or unknown type.
     */
    fun isArticle(): Boolean {
        return !isBook()
    }
}
