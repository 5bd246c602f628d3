/*
 * Wraps ArticleSectionView.handleClassifySelection as a (Classify) -> Unit callback; it behaves
 * the same as ClassifySelectionFunction1.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.api.Classify

internal class ClassifySelectionFunction2(private val receiver: ArticleSectionView) : (Classify) -> Unit {
    override fun invoke(p0: Classify) = receiver.handleClassifySelection(p0)
}
