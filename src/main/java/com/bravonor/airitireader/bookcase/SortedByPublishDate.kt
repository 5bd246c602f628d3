/*
 * Sorts RecordItems by publishDate in ascending order; compareValues treats null as smallest, so
 * undated items come first.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

import java.util.Comparator

class SortedByPublishDate: Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o1.publishDate, o2.publishDate)
    }
}
