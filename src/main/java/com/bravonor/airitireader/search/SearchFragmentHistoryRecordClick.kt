/*
 * Click callback that has the search fragment show the item matching a history record's docId.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.api.model.ABCHistory

internal class SearchFragmentHistoryRecordClick(private val searchFragment: SearchFragment) : Function1<ABCHistory, Unit> {
	override fun invoke(selectedRecord: ABCHistory) {
		searchFragment.showItem(selectedRecord.docId)
	}
}
