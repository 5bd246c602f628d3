/*
 * Click callback for a publication result that passes the search fragment and the result's key to
 * showJournalDetail as two arguments.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.api.model.SearchPublicationResult
import com.bravonor.airitireader.detail.showJournalDetail

internal class SearchFragmentJournalClick2(private val searchFragment: SearchFragment) : Function1<SearchPublicationResult, Unit> {
	override fun invoke(publicationResult: SearchPublicationResult) {
		showJournalDetail(searchFragment, publicationResult.key)
	}
}
