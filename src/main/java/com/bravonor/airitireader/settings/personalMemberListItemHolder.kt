/*
 * Binds a personal-member row: the icon is hidden once at creation, the title is set on each bind,
 * and a click hands the model to its own callback. A zero background id leaves the row's current
 * background unchanged.
 */
package com.bravonor.airitireader.settings

import android.view.View
import android.widget.TextView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.gone

class  personalMemberListItemHolder(view: View) : SettingViewHolder(view) {
    private val titleView: TextView = view.findViewById(R.id.title)//文案
    private val icon:View = view.findViewById(R.id.icon)

    init {
        icon.gone()
    }

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        viewModel as PersonalMemberAccountListItemModel
        if (viewModel.backgroundResId != 0) {
            itemView.setBackgroundResource(viewModel.backgroundResId)
        }
        titleView.text = viewModel.title
        // viewModel has all the required data, simply bind them to the UI

        itemView.setOnClickListener {
            viewModel.callback.invoke(viewModel)
        }
    }

}
