/*
 * Carries only a success flag and an optional message, with no contents at all.
 */
package com.bravonor.airitireader.api

data class StandardResultNoContent(
    var isSuccess: Boolean,
    var message: String?)
