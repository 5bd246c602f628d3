/*
 * Recursive bookmark tree in which each node's nested BookMarkData list of children may be null.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class Bookmark(
    @SerializedName("Title")
    var title: String,
    var page: Int,
    var playOrder: Int,
    @SerializedName("BookMarkData")
    var bookmarks: List<Bookmark>?
)
