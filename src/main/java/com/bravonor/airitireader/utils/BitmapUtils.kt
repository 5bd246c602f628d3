/*
 * Scales a bitmap by scaledDensity, encodes it as PNG and returns the bytes as Base64 text with
 * line breaks, as Base64.DEFAULT adds.
 */
package com.bravonor.airitireader.utils

import android.graphics.Bitmap
import android.util.Base64

import java.io.ByteArrayOutputStream

fun Bitmap.translateToString(scaledDensity: Float): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    val bitmap = Bitmap.createScaledBitmap(
        this,
        (scaledDensity * this.width).toInt(),
        (scaledDensity * this.height).toInt(), false
    )
    // PNG is lossless, so the quality value 80 has no effect.
    bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream)

    val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}
