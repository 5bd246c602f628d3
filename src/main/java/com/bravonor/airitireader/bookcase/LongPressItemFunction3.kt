/*
 * Delegates every RecordItem it is invoked with to BooksSectionView2C.onLongPressItem.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class LongPressItemFunction3(private val view: BooksSectionView2C
) : Function1<RecordItem, Unit> {
    override fun invoke(p1: RecordItem) = view.onLongPressItem(p1)
}
