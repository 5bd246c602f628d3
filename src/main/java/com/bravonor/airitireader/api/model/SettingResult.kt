/*
 * Generic result holding a success flag that defaults to false, an optional message and optional
 * contents of type C.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify

data class SettingResult<C>(
  var isSuccess: Boolean = false,
  var message: String?,
  var contents: C?
) : NoMinify
