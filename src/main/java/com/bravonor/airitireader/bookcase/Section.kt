/*
 * Lists the five sections of the bookcase, and SectionListItemModel saves the selection by
 * ordinal.
 */
package com.bravonor.airitireader.bookcase

enum class Section {
    RECENT, BORROWED, ARTICLES, FAVORITE, RECOMMENDATION
}
