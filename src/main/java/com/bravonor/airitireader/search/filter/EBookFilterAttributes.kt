/*
 * Holds the e-book search filter state that the filter dialog edits in place: a buy flag stored as
 * "Y" or "N", the publication start and end strings, and the selected group ids. generateAttribute
 * builds it from a search parameter, and the toggle methods change one choice at a time.
 */
package com.bravonor.airitireader.search.filter

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.model.SearchEbookParameter

data class EBookFilterAttributes(
        var isBuy: String,
        var publicationStart: String,
        var publicationEnd: String,
        val baseLineFacets: List<Classify>?,
        var selectedFacets: MutableList<String> = mutableListOf()
) : FilterAttributes() {
    fun containsGroupId(id: String): Boolean {
        return selectedFacets.contains(id)
    }

    fun toggleGroupId(id: String) {
        if (selectedFacets.contains(id))
            selectedFacets.remove(id)
        else
            selectedFacets.add(id)
    }

    fun toggleIsBuy(isSelected: Boolean) {
        isBuy = if (isSelected) "Y" else "N"
    }

    companion object {
        /**
         * A null parameter or null field falls back to "N", empty dates and an empty list; the
         * group ids are copied into a new list, so toggling never changes the parameter's own
         * list.
         */
        fun generateAttribute(ebooksearchParameter: SearchEbookParameter?, baseLineFacets: List<Classify>?): EBookFilterAttributes {
            val buy = ebooksearchParameter?.isBuy ?: "N"
            val publishDateS = ebooksearchParameter?.publishDateS ?: ""
            val publishDateE = ebooksearchParameter?.publishDateE ?: ""
            val list = ebooksearchParameter?.listOfGroupIds?.toMutableList() ?: mutableListOf()
            return EBookFilterAttributes(buy, publishDateS, publishDateE, baseLineFacets, list)
        }
    }
}
