/*
 * Click callback for a publication result: it calls showJournalDetail on the search fragment with
 * that result's key.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.api.model.SearchPublicationResult
import com.bravonor.airitireader.detail.showJournalDetail

internal class SearchFragmentJournalClick(private val searchFragment: SearchFragment) : Function1<SearchPublicationResult, Unit> {
	override fun invoke(publicationResult: SearchPublicationResult) {
		searchFragment.showJournalDetail(publicationResult.key)
	}
}
