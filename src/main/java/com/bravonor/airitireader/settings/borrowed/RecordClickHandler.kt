/*
 * Function object that forwards each clicked RecordItem unchanged to RecordsFragment's
 * onRecordClick.
 */
package com.bravonor.airitireader.settings.borrowed

import com.bravonor.airitireader.model.RecordItem

internal class RecordClickHandler(private val fragment: RecordsFragment) : (RecordItem) -> Unit {

    override fun invoke(record: RecordItem) {
        fragment.onRecordClick(record)
    }
}
