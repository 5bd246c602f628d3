/*
 * Wraps a notification reply: optional paging, notification list and facet classifies, plus a
 * success flag that defaults to false and an optional message.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.NoMinify
import com.bravonor.airitireader.api.Page

class WrapperNotification (
        val page: Page?,
        val contents: List<Notification>?,

        @Suppress("unused, UNUSED_PARAMETER")
        val facetClassifies: List<Classify>?,

        val isSuccess: Boolean = false,
        val message: String?
): NoMinify
