package com.bravonor.airitireader.settings.watchlist

/**
 * This enum can be used to set difference item type of watchlist
 */
enum class WatchList {
    /**
     * Its ordinal is passed as the item view type, so reordering entries changes that value.
     */
    Record
}
