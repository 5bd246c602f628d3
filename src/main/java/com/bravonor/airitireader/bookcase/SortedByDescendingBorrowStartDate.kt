/*
 * Orders RecordItems with the largest borrowStartDate first by swapping the compareValues
 * arguments, so null dates sort last.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

import java.util.Comparator

class SortedByDescendingBorrowStartDate: Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o2.borrowStartDate, o1.borrowStartDate)
    }
}
