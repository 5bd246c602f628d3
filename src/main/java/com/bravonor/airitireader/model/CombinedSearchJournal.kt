/*
 * Pairs an unfiltered and a filtered journal search result with a flag for the initial search, so
 * callers can ask whether the combined result has no docs.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.model.SearchJournal

class CombinedSearchJournal (
    val nonFilteredSearchJournal:SearchJournal?,
    val filteredSearchJournal:SearchJournal?,
    val isInitialSearch:Boolean){

    fun isCompletelyEmpty():Boolean{
        var targetDocs = nonFilteredSearchJournal?.contents?.docs
        // Starts true when the unfiltered result or its docs are null or empty; filtered docs of
        // size three then turn it false.
        var isEmpty = !( nonFilteredSearchJournal != null && targetDocs != null && targetDocs.size !=0 )
        // When filtered docs are present, they alone decide the result
        filteredSearchJournal?.contents?.docs?.let { isEmpty = it.size == 0 }
        return isEmpty
    }

}
