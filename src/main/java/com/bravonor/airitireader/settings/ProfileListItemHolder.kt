/*
 * Settings row holder that copies the bound profile model's account name, email and photo into the
 * row's ProfileView.
 */
package com.bravonor.airitireader.settings

import android.view.View
import com.bravonor.airitireader.R
import com.bravonor.airitireader.view.ProfileView

class ProfileListItemHolder(itemView: View) : SettingViewHolder(itemView) {
    private val profileView = itemView.findViewById<ProfileView>(R.id.profile_view)

    /**
     * Any other model type, or a null accountInfo, leaves the view as it was.
     */
    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? ProfileListItemModel)?.accountInfo?.run {
            profileView.fullName = name
            profileView.email = email
            profileView.imageString = photoUrl
        }
    }
}
