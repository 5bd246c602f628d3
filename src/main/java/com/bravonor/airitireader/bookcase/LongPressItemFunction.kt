/*
 * Wraps BooksSectionView2C.onLongPressItem as a RecordItem callback, forwarding every item it
 * receives.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class LongPressItemFunction(private val view: BooksSectionView2C
) : Function1<RecordItem, Unit> {
    override fun invoke(p1: RecordItem) = view.onLongPressItem(p1)
}
