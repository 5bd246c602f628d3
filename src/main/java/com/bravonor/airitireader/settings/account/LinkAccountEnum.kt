/*
 * The ordinals of these constants are passed to settings list item models to mark the kind of each
 * row.
 */
package com.bravonor.airitireader.settings.account

enum class LinkAccountEnum {
    Profile,
    Account,
    Simple
}
