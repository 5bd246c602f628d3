/*
 * Pairs an unfiltered and a filtered article search result with a flag for the initial search, so
 * callers can ask whether the combined result has no docs.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.model.SearchArticle

class CombinedSearchArticle (
    val nonFilteredSearchArticle:SearchArticle?,
    val filteredSearchArticle:SearchArticle?,
    val isInitialSearch:Boolean){

    fun isCompletelyEmpty():Boolean{
        var targetDocs = nonFilteredSearchArticle?.contents?.docs
        // Starts true when the unfiltered result or its docs are null or empty; five unfiltered
        // docs with zero filtered docs still returns true.
        var isEmpty = !( nonFilteredSearchArticle != null && targetDocs != null && targetDocs.size !=0 )
        // When filtered docs are present, they alone decide the result
        filteredSearchArticle?.contents?.docs?.let { isEmpty = it.size == 0 }
        return isEmpty
    }

}
