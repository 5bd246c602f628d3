/*
 * Pairs an unfiltered and a filtered e-book search result with a flag for the initial search, so
 * callers can ask whether the combined result has no contents.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.model.SearchEBook

class CombinedSearchEbook (
    val nonFilteredSearchEBook:SearchEBook?,
    val filteredSearchEBook:SearchEBook?,
    val isInitialSearch:Boolean){

    fun isCompletelyEmpty():Boolean{
        var targetDocs = nonFilteredSearchEBook?.contents
        // Checks contents directly rather than a nested docs list; a null result, null contents or
        // a size of zero start as empty.
        var isEmpty = !( nonFilteredSearchEBook != null && targetDocs != null && targetDocs.size !=0 )
        // When filtered contents are present, they alone decide the result
        filteredSearchEBook?.contents?.let { isEmpty = it.size == 0 }
        return isEmpty
    }

}
