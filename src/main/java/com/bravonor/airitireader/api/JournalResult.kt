/*
 * Response envelope holding a single Journal, a success flag and an optional message.
 */
package com.bravonor.airitireader.api

class JournalResult(
        var isSuccess: Boolean,
        var message: String?,
        var contents: Journal
)
