/*
 * Gson-parsed search reply holding a hit count, the matching publications, and subject-class and
 * location facets, each nullable when the JSON omits it.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class PubResult(
    @SerializedName("NumFound") val numFound: Int?,
    @SerializedName("Docs") val docs: List<SearchPublicationResult>?,
    @SerializedName("SubjectClasses") val subjectClasses: List<Facet>?,
    @SerializedName("Locations") val locations: List<Facet>?) : NoMinify {
}
