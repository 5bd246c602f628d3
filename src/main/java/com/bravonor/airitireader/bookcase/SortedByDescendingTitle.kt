/*
 * Sorts RecordItems by title in descending order via reversed compareValues arguments, placing
 * null titles at the end.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

import java.util.Comparator

class SortedByDescendingTitle: Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o2.title, o1.title)
    }
}
