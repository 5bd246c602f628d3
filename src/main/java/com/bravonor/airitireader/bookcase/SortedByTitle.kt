/*
 * Sorts RecordItems by title in ascending order, with null titles first because compareValues
 * ranks null lowest.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

import java.util.Comparator

class SortedByTitle: Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o1.title, o2.title)
    }
}
