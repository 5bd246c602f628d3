/*
 * Returns a new list holding only records with isReserved set, in original order; empty input
 * gives empty output.
 */
package com.bravonor.airitireader.settings.borrowed

import com.bravonor.airitireader.model.RecordItem

internal object ReservedRecordsFilter : (List<RecordItem>) -> List<RecordItem> {

    override fun invoke(list: List<RecordItem>): List<RecordItem> {
        return list.filter { it.isReserved }
    }
}
