/*
 * Opens the article detail for a tapped key, passing the fragment and key to showArticleDetail.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.detail.showArticleDetail

internal class SearchFragmentKeyClick2(private val searchFragment: SearchFragment) : Function1<String, Unit> {
	override fun invoke(key: String) {
		showArticleDetail(searchFragment, key)
	}
}
