/*
 * Sorts by borrowStartDate in descending order, since o2 is compared against o1; items lacking a
 * date end up last.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

import java.util.Comparator

class SortedByDescendingBorrowStartDate2: Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o2.borrowStartDate, o1.borrowStartDate)
    }
}
