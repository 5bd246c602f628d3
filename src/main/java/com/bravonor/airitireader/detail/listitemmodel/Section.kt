/*
 * Defines two constants, ISSUES and INFO, with ordinals 0 and 1.
 */
package com.bravonor.airitireader.detail.listitemmodel

enum class Section {
    ISSUES, INFO
}
