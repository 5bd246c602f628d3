/*
 * Puts larger publishDate values first by reversing the compareValues arguments; a null
 * publishDate sorts after every non-null one.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

import java.util.Comparator

class SortedByDescendingPublishDate: Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o2.publishDate, o1.publishDate)
    }
}
