/*
 * Search response holding a NumFound count, SearchArticleResult entries and Facet counts per
 * subject class.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so an absent list reads as null rather than empty.
 */
data class DocResult(
    @SerializedName("NumFound")
    val numFound: Int?,
    @SerializedName("Docs")
    val docs: List<SearchArticleResult>?,
    @SerializedName("SubjectClasses")
    val subjectClasses: List<Facet>?
) : NoMinify
