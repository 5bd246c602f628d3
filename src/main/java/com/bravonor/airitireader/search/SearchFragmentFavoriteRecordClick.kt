/*
 * Handles a tap on a favorite history record. It prints the captured favorites list to standard
 * output, then opens the item by the record's docId.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.api.model.ABCHistory
import kotlin.jvm.internal.Ref

internal class SearchFragmentFavoriteRecordClick(
	private val result: Ref.ObjectRef<ArrayList<ABCHistory>>,
	private val searchFragment: SearchFragment,
) : Function1<ABCHistory, Unit> {
	override fun invoke(selectedRecord: ABCHistory) {

		System.out.println("favoritelist.get(i):"+result.element)

		searchFragment.showItem(selectedRecord.docId)

	}
}
