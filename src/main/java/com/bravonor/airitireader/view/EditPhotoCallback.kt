/*
 * Callback a host implements to react to the change-photo button.
 */
package com.bravonor.airitireader.view

interface EditPhotoCallback {
    fun onClickEditButton()
}
