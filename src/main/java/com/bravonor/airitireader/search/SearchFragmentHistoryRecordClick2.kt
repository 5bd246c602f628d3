/*
 * Passes a tapped history record's docId to the search fragment's showItem, exactly like
 * SearchFragmentHistoryRecordClick.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.api.model.ABCHistory

internal class SearchFragmentHistoryRecordClick2(private val searchFragment: SearchFragment) : Function1<ABCHistory, Unit> {
	override fun invoke(selectedRecord: ABCHistory) {
		searchFragment.showItem(selectedRecord.docId)
	}
}
