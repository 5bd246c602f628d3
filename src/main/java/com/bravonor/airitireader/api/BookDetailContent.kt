/*
 * Nested Contents payload of a book detail. Direction has no SerializedName, so Gson reads a JSON
 * key with exactly that name.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class BookDetailContent(
    @SerializedName("ISBN")
    var isbn: String,
    @SerializedName("Title")
    var title: String,
    var direction: String,
    @SerializedName("PageCount")
    var pageCount: Int,
    @SerializedName("BookMarkData")
    var bookmarks: List<Bookmark>
)
