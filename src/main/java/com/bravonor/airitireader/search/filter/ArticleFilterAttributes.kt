/*
 * Holds the mutable article-filter selections: the all-content flag, selected subject facets,
 * publication types and languages, and the publication date range. generateAttribute seeds these
 * from an optional SearchArticleParameter. The toggle methods then add or remove single ids as the
 * user changes the filter.
 */
package com.bravonor.airitireader.search.filter

import com.bravonor.airitireader.api.model.Facet
import com.bravonor.airitireader.api.model.SearchArticleParameter

/**
 * The date fields are val, so a new range needs a new instance (for example via copy).
 * baseLineFacets is kept exactly as passed.
 */
data class ArticleFilterAttributes(
    var isAllContent: String,
    val baseLineFacets: List<Facet>?,
    var selectedFacets: MutableList<String> = mutableListOf(),
    var selectedPublicationType: MutableList<String> = mutableListOf(),
    var selectedLanguage: MutableList<String> = mutableListOf(),
    val publicationStart: String,
    val publicationEnd: String
) : FilterAttributes() {

    companion object {
        fun generateAttribute(
            searchArticleParameter: SearchArticleParameter?,
            baseLineFacets: List<Facet>?
        ): ArticleFilterAttributes {
            // A missing parameter gives "N", empty lists and empty date strings.
            val isAllContent = searchArticleParameter?.isAllContent ?: "N"
            // toMutableList makes new lists, so toggling here never alters the parameter's own
            // lists.
            val selectedFacets =
                searchArticleParameter?.subjectClassIDs?.toMutableList() ?: mutableListOf()
            val selectedPublicationType =
                searchArticleParameter?.publicationTypes?.toMutableList() ?: mutableListOf()
            val selectedLanguage = searchArticleParameter?.listOfLanguage?.toMutableList() ?: mutableListOf()
            val publicationStart = searchArticleParameter?.publishDateS ?: ""
            val publicationEnd = searchArticleParameter?.publishDateE ?: ""
            return ArticleFilterAttributes(
                isAllContent,
                baseLineFacets,
                selectedFacets,
                selectedPublicationType,
                selectedLanguage,
                publicationStart,
                publicationEnd
            )
        }
    }

    /**
     * A null id always returns false.
     */
    fun containsGroupId(id: String?): Boolean {
        if (id == null) return false
        return selectedFacets.contains(id)
    }

    /**
     * Adds an absent id or removes one present occurrence. With ["a","a"], toggling "a" leaves
     * ["a"], so containsGroupId("a") is still true.
     */
    fun toggleGroupId(id: String) {
        if (selectedFacets.contains(id))
            selectedFacets.remove(id)
        else
            selectedFacets.add(id)
    }

    fun toggleAllContent(isSelected: Boolean) {
        // The flag is stored as the string "Y" or "N", matching the "N" default from
        // generateAttribute.
        isAllContent = if (isSelected) "Y" else "N"
    }

    fun togglePublicationType(id: String) {
        if (selectedPublicationType.contains(id))
            selectedPublicationType.remove(id)
        else
            selectedPublicationType.add(id)
    }

    fun toggleLanguage(id: String) {
        if (selectedLanguage.contains(id))
            selectedLanguage.remove(id)
        else
            selectedLanguage.add(id)
    }


}
