/*
 * Wraps BooksSectionView2C.onPressItem as a RecordItem callback, forwarding every item it
 * receives.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class PressItemFunction(private val view: BooksSectionView2C
) : Function1<RecordItem, Unit> {
    override fun invoke(p1: RecordItem) = view.onPressItem(p1)
}
