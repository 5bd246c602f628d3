/*
 * Paged response keeping contents as raw JsonElements; page is nullable.
 */
package com.bravonor.airitireader.api

import com.google.gson.JsonElement

data class StandardListResult(
        var page: Page?,
        var isSuccess: Boolean,
        var message: String?,
        var contents: List<JsonElement>
)
