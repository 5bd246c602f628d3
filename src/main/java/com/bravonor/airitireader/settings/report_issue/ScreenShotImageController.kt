/*
 * Contract for picking screenshots. Implementations check permission, handle permission and picker
 * results, delete and re-publish images, and answer through Listener, which requests permission,
 * opens the album or receives the current bitmaps.
 */
package com.bravonor.airitireader.settings.report_issue

import android.content.Intent
import android.graphics.Bitmap

interface ScreenShotImageController {
    interface Listener {
        fun bindImageDataToView(bitMapStrings: MutableList<Bitmap>)

        fun startPhotoAlbum()

        fun requestForPermission(requestArray: Array<out String>)
    }

    fun checkForPermissionAndStartPhotoAlbum()

    fun analyzeActivityResult(data: Intent)

    fun analyzePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)

    fun deleteScreenShotImage(position: Int)

    fun registerListener(listener: Listener)

    fun unregisterListener()

    fun bindExistingImages()
}
