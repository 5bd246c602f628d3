package com.bravonor.airitireader.settings

import android.view.View

internal class LoadingListItemHolder(itemView: View) : SettingViewHolder(itemView) {

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        val model = viewModel as LoadingListItemModel
        // Fire the load callback only on the first bind
        if (!model.triggered) {
            model.callback?.invoke(model)
            // The flag lives on the model, so rebinding or recycling never fires it again.
            model.triggered = true
        }
    }
}
