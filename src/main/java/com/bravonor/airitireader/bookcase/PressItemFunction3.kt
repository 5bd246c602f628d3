/*
 * Delegates every RecordItem it is invoked with to BooksSectionView2C.onPressItem.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class PressItemFunction3(private val view: BooksSectionView2C
) : Function1<RecordItem, Unit> {
    override fun invoke(p1: RecordItem) = view.onPressItem(p1)
}
