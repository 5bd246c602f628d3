/*
 * Assigns two view holder kinds the fixed integer codes 1 and 2.
 */
package com.bravonor.airitireader.library

enum class ViewHolderType(val type: Int) {
    Classification(1), Subject(2)
}
