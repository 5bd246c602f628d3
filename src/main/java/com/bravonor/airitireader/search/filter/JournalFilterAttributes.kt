/*
 * Holds the state of a journal search filter: the baseline facets, plus three mutable lists of
 * selected ids for subject classes, publication types and locations. The toggle methods add an id
 * if it is absent and remove it if present. Started from duplicate-free lists, each id therefore
 * appears at most once. generateAttribute seeds the three lists from a SearchJournalParameter. It
 * copies each list with toMutableList, so later toggles never change the parameter's own lists.
 */
package com.bravonor.airitireader.search.filter

import com.bravonor.airitireader.api.model.Facet
import com.bravonor.airitireader.api.model.SearchJournalParameter

data class JournalFilterAttributes(
    val baseLineFacets: List<Facet>?,
    var selectedFacets: MutableList<String> = mutableListOf(),
    var selectedPublicationType: MutableList<String> = mutableListOf(),
    var selectedLocationId: MutableList<String> = mutableListOf()
) : FilterAttributes() {

    /**
     * Toggling the same id twice leaves the list as it was, for example empty, then "TW", then
     * empty again.
     */
    fun toggleLocationId(id: String) {
        if (selectedLocationId.contains(id)) selectedLocationId.remove(id)
        else selectedLocationId.add(id)
    }

    fun togglePublicationType(id: String) {
        if (selectedPublicationType.contains(id)) selectedPublicationType.remove(id)
        else selectedPublicationType.add(id)
    }

    /**
     * A null group id returns false without searching the list.
     */
    fun containsGroupId(groupId: String?): Boolean {
        return groupId?.run {
            selectedFacets.contains(this)
        } ?: false
    }

    /**
     * Group ids here are the same values as the subjectClassIDs loaded in generateAttribute.
     */
    fun toggleGroupId(groupId: String) {
        if (selectedFacets.contains(groupId)) selectedFacets.remove(groupId)
        else selectedFacets.add(groupId)
    }

    companion object {

        fun generateAttribute(
            searchJournalParameter: SearchJournalParameter?,
            baseLineFacets: List<Facet>?
        ): JournalFilterAttributes {
            // Each list falls back to an empty list when the parameter or that field is null, so a
            // null parameter yields a filter with nothing selected.
            val facets = searchJournalParameter?.subjectClassIDs?.toMutableList() ?: mutableListOf()
            val types =
                searchJournalParameter?.publicationTypes?.toMutableList() ?: mutableListOf()
            val locations =
                searchJournalParameter?.locationIds?.toMutableList() ?: mutableListOf()
            return JournalFilterAttributes(baseLineFacets, facets, types, locations)
        }
    }
}
