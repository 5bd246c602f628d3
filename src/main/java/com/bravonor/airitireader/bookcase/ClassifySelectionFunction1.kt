/*
 * Forwards a chosen Classify to ArticleSectionView.handleClassifySelection, so the view can be
 * passed where a (Classify) -> Unit callback is expected.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.api.Classify

internal class ClassifySelectionFunction1(private val receiver: ArticleSectionView) : (Classify) -> Unit {
    override fun invoke(p0: Classify) = receiver.handleClassifySelection(p0)
}
