/*
 * Defines three display kinds as enum constants, with Default last.
 */
package com.bravonor.airitireader.bookcase.viewmodel

enum class DisplayType {
    History,
    AlHistory,
    Default,
}
