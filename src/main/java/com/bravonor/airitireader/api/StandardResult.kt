/*
 * Carries a success flag, an optional message and the contents as an unparsed Gson JsonElement
 * tree.
 */
package com.bravonor.airitireader.api

import com.google.gson.JsonElement

data class StandardResult(var isSuccess: Boolean,
                          var message: String?,
                          var contents: JsonElement)
