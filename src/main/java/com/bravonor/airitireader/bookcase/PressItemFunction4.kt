/*
 * Turns BooksSectionView2C.onPressItem into a Function1<RecordItem, Unit> callback.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class PressItemFunction4(private val view: BooksSectionView2C
): Function1<RecordItem, Unit> {
    override fun invoke(p1: RecordItem) = view.onPressItem(p1)
}
