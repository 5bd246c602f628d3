/*
 * Maps each book format to the one-letter code it carries.
 */
package com.bravonor.airitireader.model

enum class BookType(val type: String) {
    JPG("J"),
    EPUB("E"),
    BOTH("B"),
    NoType("N")
}
