/*
 * Keeps up to two screenshot bitmaps and, in a separate list, up to two file paths, each changed
 * by index and cleared together. The two lists are not linked, so callers must append and remove
 * on both to keep an image at the same index as its path.
 */
package com.bravonor.airitireader.vm

import android.graphics.Bitmap

import androidx.lifecycle.ViewModel

class ScreenshotImageViewModel : ViewModel() {

    /* store the image data */
    private val screenshotImagesSources = mutableListOf<Bitmap>()

    /* store selected image path */
    private val screenshotFilePathList = mutableListOf<String>()

    fun appendImageSource(imageString: Bitmap) {
        // Appends past the second item are dropped without notice, so a third image leaves the
        // list unchanged.
        if (screenshotImagesSources.size < 2) {
            screenshotImagesSources.add(imageString)
        }
    }

    fun appendFilePath(imagePath: String) {
        if (screenshotFilePathList.size < 2) {
            screenshotFilePathList.add(imagePath)
        }
    }

    fun removeImageSource(position: Int) {
        // An index at or beyond the current size is ignored instead of throwing.
        if (screenshotImagesSources.size > position) {
            screenshotImagesSources.removeAt(position)
        }
    }

    fun removeFilePath(position: Int) {
        if (screenshotFilePathList.size > position) {
            screenshotFilePathList.removeAt(position)
        }
    }

    fun getScreenShotImages(): List<Bitmap> {
        // Returns the backing list itself, so later appends and removals show through any
        // reference a caller keeps.
        return screenshotImagesSources
    }

    fun getScreenShotFilePathList(): List<String> {
        return screenshotFilePathList
    }

    fun hasImages(): Boolean {
        return screenshotImagesSources.size != 0
    }

    fun clearSession() {
        // The bitmaps and stored file paths are both cleared.
        screenshotImagesSources.clear()
        screenshotFilePathList.clear()
    }

}
