/*
 * Enum giving a view holder kind an int; Section is 1.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

internal enum class ViewHolderType(val type: Int) {

    Section(1)
}
