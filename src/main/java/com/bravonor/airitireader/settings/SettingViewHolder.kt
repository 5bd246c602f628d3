package com.bravonor.airitireader.settings

import android.view.View
import com.bravonor.airitireader.list.GenericViewHolder
import com.bravonor.airitireader.list.ListItemModel

/**
 * Functionality specific interface definition for settings list classes.
 */
abstract class SettingViewHolder(itemView: View) : GenericViewHolder(itemView) {

    /**
     * @exception RuntimeException
     * Throws if different viewModel is injected instead of [SettingListItemModel]
     */
    final override fun onBind(
        metadata: Any,
        viewModel: ListItemModel<out GenericViewHolder>
    ) {

        // The cast throws ClassCastException, a RuntimeException, when any other model type is
        // bound here.
        onBind(metadata, viewModel as SettingListItemModel)
    }

    /**
     * Subclasses get the model already cast.
     */
    abstract fun onBind(metadata: Any, viewModel: SettingListItemModel)

    override fun onRecycled() {}
}
