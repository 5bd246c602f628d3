/*
 * Forwards a clicked RecordItem to RecentSectionView.handleRecordItemClick; it is attached to rows
 * built on SUCCESS when the status is "ingram".
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

internal class RecentRecordClickFunction1(private val receiver: RecentSectionView) : (RecordItem) -> Unit {
    override fun invoke(p0: RecordItem) = receiver.handleRecordItemClick(p0)
}
