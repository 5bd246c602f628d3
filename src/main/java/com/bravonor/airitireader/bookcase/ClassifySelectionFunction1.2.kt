/*
 * Adapts a Classify selection callback into a direct call on
 * BooksSectionView2C.handleClassifySelection with the same value.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.api.Classify

internal class BooksClassifySelectionFunction1(private val view: BooksSectionView2C
): Function1<Classify, Unit> {
    override fun invoke(p1: Classify) {
        view.handleClassifySelection(p1)
    }
}
