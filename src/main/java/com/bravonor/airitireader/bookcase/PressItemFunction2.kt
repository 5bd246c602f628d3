/*
 * Serves as a Function1 that hands each RecordItem to the view's onPressItem.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class PressItemFunction2(private val view: BooksSectionView2C
) : Function1<RecordItem, Unit> {
    override fun invoke(p1: RecordItem) = view.onPressItem(p1)
}
