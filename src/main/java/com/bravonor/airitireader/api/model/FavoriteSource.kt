/*
 * Maps favorite kinds to the one-letter codes held in src.
 */
package com.bravonor.airitireader.api.model

enum class FavoriteSource(val src: String) {
    EBOOK("B"), ARTICLE("A"), JOURNAL("J"), T("T")
}
