/*
 * Makes the first grid rows span the full width. Positions 0–2 when a keyword exists, otherwise
 * positions 0–1, get rowSize spans. For example, with rowSize 3 and no keyword, position 2 gets
 * one column.
 */
package com.bravonor.airitireader.search

import androidx.recyclerview.widget.GridLayoutManager

class SearchFragmentSpanSizeLookup(
	private val searchKeywordExist: Boolean,
	private val rowSize: Int
): GridLayoutManager.SpanSizeLookup() {
	override fun getSpanSize(position: Int): Int {
		return if (searchKeywordExist) {
			if (position in 0..2) {
				rowSize
			} else {
				1
			}
		} else {
			if (position in 0..1) {
				rowSize
			} else {
				1
			}
		}
	}
}
