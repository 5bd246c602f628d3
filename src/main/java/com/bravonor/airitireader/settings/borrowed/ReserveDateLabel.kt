/*
 * Builds a reservation-date label by parsing reserveTime with RecordsFragment's input format and
 * re-formatting it with its output format.
 */
package com.bravonor.airitireader.settings.borrowed

import com.bravonor.airitireader.model.RecordItem

internal object ReserveDateLabel : (RecordItem) -> String {

    override fun invoke(record: RecordItem): String {
        return "預約日期：${RecordsFragment.toDateFormat.format(RecordsFragment.fromDateFormat.parse(record.reserveTime))}"
    }
}
