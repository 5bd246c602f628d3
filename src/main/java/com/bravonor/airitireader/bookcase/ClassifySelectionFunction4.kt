/*
 * Turns BooksSectionView2C.handleClassifySelection into a Function1<Classify, Unit> that passes
 * its argument through as is.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.api.Classify

internal class ClassifySelectionFunction4(private val view: BooksSectionView2C
): Function1<Classify, Unit> {
    override fun invoke(p1: Classify) {
        view.handleClassifySelection(p1)
    }
}
