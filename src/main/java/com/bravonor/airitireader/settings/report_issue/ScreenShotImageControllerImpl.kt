/*
 * Manages the screenshots attached to an issue report. Before opening the album, it checks the
 * image-read permission: READ_MEDIA_IMAGES from Android 13 (TIRAMISU) on, READ_EXTERNAL_STORAGE
 * below that. It then asks the listener either to request that permission or to open the album. A
 * granted permission result opens the album, and a picker result is decoded into a Bitmap and
 * stored with its file path in ScreenshotImageViewModel, which holds all image state. After every
 * add or delete, the full current image list goes to the listener. With no listener registered,
 * these callbacks are dropped.
 */
package com.bravonor.airitireader.settings.report_issue

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.ActivityCompat

import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.bravonor.airitireader.vm.ScreenshotImageViewModel

class ScreenShotImageControllerImpl(
    private val activity: Activity,
    private val screenshotImageViewModel: ScreenshotImageViewModel
) : ScreenShotImageController {

    /**
     * While this is null, permission requests, album launches and image updates go nowhere.
     */
    var screenShotImageImageControllerListener: ScreenShotImageController.Listener? = null

    override fun registerListener(listener: ScreenShotImageController.Listener) {
        screenShotImageImageControllerListener = listener
    }

    override fun unregisterListener() {
        screenShotImageImageControllerListener = null
    }

    /**
     * The bitmap and the file path at the same index are removed. The listener is notified between
     * the two removals, so the list it receives already lacks the deleted image.
     */
    override fun deleteScreenShotImage(position: Int) {
        screenshotImageViewModel.removeImageSource(position)
        notifyListenerWithNewImageSource()
        screenshotImageViewModel.removeFilePath(position)
    }

    override fun bindExistingImages() {
        // Nothing is pushed when the view model holds no images, so an empty list is never sent
        // from here.
        if (screenshotImageViewModel.hasImages()) {
            notifyListenerWithNewImageSource()
        }
    }

    override fun analyzeActivityResult(data: Intent) {
        data.data?.let {
            // The whole image is decoded into memory, and use closes the stream afterward, even if
            // decoding throws.
            val bitmap = activity.contentResolver.openInputStream(it).use { stream -> BitmapFactory.decodeStream(stream) }
            screenshotImageViewModel.appendImageSource(bitmap)
            // The path is appended right after its bitmap, so both view model lists grow together
            // and one position addresses the same picture in each.
            val filePath = Utils.getAbsolutePath(activity, data.data)
            screenshotImageViewModel.appendFilePath(filePath)
            notifyListenerWithNewImageSource()
        }
    }

    override fun checkForPermissionAndStartPhotoAlbum() {
        val permissionGranted = ActivityCompat.checkSelfPermission(activity,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        if (!permissionGranted) {
            val permissionArray = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES) else arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            screenShotImageImageControllerListener?.requestForPermission(permissionArray)
        } else {
            screenShotImageImageControllerListener?.startPhotoAlbum()
        }
    }

    override fun analyzePermissionResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Only IMAGE_IMPORT_REQUEST_CODE is handled. One denied permission stops here, and an empty
            // grantResults array still opens the album.
            ReportFragment.IMAGE_IMPORT_REQUEST_CODE -> {
                for (num in grantResults) {
                    if (num == PackageManager.PERMISSION_DENIED) return
                }
                screenShotImageImageControllerListener?.startPhotoAlbum()
            }
        }
    }

    private fun notifyListenerWithNewImageSource() {
        // toMutableList hands the listener a new list rather than the view model's own collection.
        screenShotImageImageControllerListener?.bindImageDataToView(screenshotImageViewModel.getScreenShotImages().toMutableList())
    }
}
