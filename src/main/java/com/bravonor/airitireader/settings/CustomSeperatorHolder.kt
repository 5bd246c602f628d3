/*
 * Holds rows for SimpleCustomSeperatorModel; binding changes nothing, so the row shows its layout
 * as inflated.
 */
package com.bravonor.airitireader.settings

import android.view.View

class CustomSeperatorHolder(itemView: View) : SettingViewHolder(itemView) {
    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        if (viewModel is SimpleCustomSeperatorModel) {

        }
    }
}
