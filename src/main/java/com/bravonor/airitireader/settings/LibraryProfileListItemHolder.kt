/*
 * Fills a LibraryProfileView with the email, display name and photo from a
 * LibraryProfileListItemModel.
 */
package com.bravonor.airitireader.settings

import android.view.View
import com.bravonor.airitireader.R
import com.bravonor.airitireader.view.LibraryProfileView

class LibraryProfileListItemHolder(itemView: View) : SettingViewHolder(itemView) {
    val profileView = itemView.findViewById<LibraryProfileView>(R.id.library_profile_view)

    /**
     * The safe cast makes a bind with any other model a no-op, so the view keeps whatever it
     * showed before.
     */
    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? LibraryProfileListItemModel)?.run{
            profileView.email = accountInfo?.email
            // Prefer the explicit customer name, otherwise fall back to the account's first customer
            if (customerName.isNullOrEmpty() == false)
                profileView.fullName = customerName
            else
                profileView.fullName = accountInfo?.customers?.getOrNull(0)?.customerName
            // A null accountInfo sets email, name and image to null, unless customerName supplies
            // the name.
            profileView.imageString = accountInfo?.photoUrl
        }
    }
}
