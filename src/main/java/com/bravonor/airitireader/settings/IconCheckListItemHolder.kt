package com.bravonor.airitireader.settings

import android.view.View
import android.widget.ImageView
import com.bravonor.airitireader.R

class IconCheckListItemHolder(itemView: View) : CheckListItemHolder(itemView) {
    private val iconView: ImageView = itemView.findViewById(R.id.icon)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        super.onBind(metadata, viewModel)
        val model = viewModel as IconCheckListItemModel
        // Zero clears the icon, so a recycled view does not keep the previous row's icon.
        if (model.iconId != 0) iconView.setImageResource(model.iconId) else iconView.setImageDrawable(null)
    }
}
