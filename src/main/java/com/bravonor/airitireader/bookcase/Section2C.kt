/*
 * Lists the two sections of the 2C bookcase, and the selection is saved by ordinal.
 */
package com.bravonor.airitireader.bookcase

enum class Section2C {
    RECENT, BOOKS
}
