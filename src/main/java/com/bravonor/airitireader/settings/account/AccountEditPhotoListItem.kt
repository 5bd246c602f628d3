/*
 * Models the account-photo row of a settings list: it holds the photo URL and a weakly held edit
 * listener, and creates an AccountEditPhotoViewHolder around a new EditPhotoView.
 */
package com.bravonor.airitireader.settings.account

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.view.EditPhotoView
import java.lang.ref.WeakReference

class AccountEditPhotoListItem(
    val photoUrl: String?,
    onClickEditAccountPhotoButton: OnClickEditAccountPhotoButton
) : SettingListItemModel {
    /**
     * Held weakly so this row never keeps the listener alive; once the listener is collected, taps
     * on the edit button do nothing.
     */
    val onClickEditAccountRef = WeakReference(onClickEditAccountPhotoButton)

    override val type: Int = AccountEditEnum.Photo.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return AccountEditPhotoViewHolder(context, EditPhotoView(context))
    }
}
