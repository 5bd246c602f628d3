/*
 * Two comparators order RecordItem by title length alone. Equal lengths compare as equal, and the
 * descending one swaps the arguments instead of negating.
 */
package com.bravonor.airitireader.bookcase

import com.bravonor.airitireader.model.RecordItem

/**
 * Fewest title characters (字數) first.
 */
class TitleWordCountAscendingComparator : Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o1.title.length, o2.title.length)
    }
}

/**
 * Most title characters (字數) first.
 */
class TitleWordCountDescendingComparator : Comparator<RecordItem> {
    override fun compare(o1: RecordItem, o2: RecordItem): Int {
        return compareValues(o2.title.length, o1.title.length)
    }
}
