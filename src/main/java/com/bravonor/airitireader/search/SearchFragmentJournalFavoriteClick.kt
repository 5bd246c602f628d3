/*
 * Handles a tap on a favorite publication. It prints the favorites list held in the captured Ref
 * to standard output, then opens the journal detail for the tapped result's key.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.api.model.SearchPublicationResult
import com.bravonor.airitireader.detail.showJournalDetail
import kotlin.jvm.internal.Ref

internal class SearchFragmentJournalFavoriteClick(
	private val result: Ref.ObjectRef<ArrayList<SearchPublicationResult>>,
	private val searchFragment: SearchFragment,
) : Function1<SearchPublicationResult, Unit> {
	override fun invoke(publicationResult: SearchPublicationResult) {

		System.out.println("favoritelist.get(i)1:"+result.element)


		searchFragment.showJournalDetail(publicationResult.key)
	}
}
