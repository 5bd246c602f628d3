/*
 * Holds one entry with document id, title, author, source, publish date, classifies, type and
 * favourite flag, mapped by Gson from the keys in @SerializedName; only source and publishDate may
 * be null.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.Classify
import com.google.gson.annotations.SerializedName

class AlHistory(
    @SerializedName("DocID")
    var docId: String,
    @SerializedName("Title")
    var title: String,
    @SerializedName("Author")
    var author: String,
    @SerializedName("Source")
    var source: String?,
    @SerializedName("PublishDate")
    var publishDate: String?,
    @SerializedName("Classifies")
    var classify: List<Classify>,
    @SerializedName("Type")
    var type: String,
    @SerializedName("IsFavorite")
    var isFavorite: Boolean
)
