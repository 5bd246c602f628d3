/*
 * Provides Base64 decoding and email-format checking for strings; empty emails are rejected before
 * matching.
 */
package com.bravonor.airitireader.utils

import android.util.Base64
import android.util.Patterns

@Throws(IllegalArgumentException::class)
fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)

fun isValidEmail(email: String) = email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
