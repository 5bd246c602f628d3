/*
 * Callback contract for reacting when the account photo edit button is clicked.
 */
package com.bravonor.airitireader.settings.account

interface OnClickEditAccountPhotoButton {
    fun onEditPhotoButtonClicked()
}
