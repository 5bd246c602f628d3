/*
 * Turns BooksSectionView2C.onLongPressItem into a Function1<RecordItem, Unit> callback.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class LongPressItemFunction4(private val view: BooksSectionView2C
): Function1<RecordItem, Unit> {
    override fun invoke(p1: RecordItem) = view.onLongPressItem(p1)
}
