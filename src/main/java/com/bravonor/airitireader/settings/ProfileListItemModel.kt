package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.AccountInfo

/**
 * Profile header row (photo, name, email) of the signed-in member. The caller supplies the view
 * type.
 */
class ProfileListItemModel(
    override val type: Int,
    val accountInfo: AccountInfo
) : SettingListItemModel {

    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder =
        ProfileListItemHolder(createView(context, parent, R.layout.item_profile_view_holder))
}
