/*
 * Acts as a Function1 callback that hands every Classify it receives to
 * BooksSectionView2C.handleClassifySelection.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.api.Classify

internal class ClassifySelectionFunction3(private val view: BooksSectionView2C
): Function1<Classify, Unit> {
    override fun invoke(p1: Classify) {
        view.handleClassifySelection(p1)
    }
}
