package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.AccountInfo

/**
 * Carries profile data for a profile row. Callers pass the view type instead of it being fixed to
 * a ViewModelEnum entry.
 */
class LibraryProfileListItemModel (
    override val type: Int,
    val accountInfo: AccountInfo?,
    val customerName: String?
) : SettingListItemModel {

    override fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): SettingViewHolder {
       // Inflates item_library_profile_view_holder.
       return LibraryProfileListItemHolder(createView(context, parent, R.layout.item_library_profile_view_holder))
    }
}
