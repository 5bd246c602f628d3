/*
 * Narrows the generic bind call to detail models: it casts and forwards to the abstract onBind,
 * and a model of another kind throws ClassCastException. Recycling does nothing.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.view.View
import com.bravonor.airitireader.list.GenericViewHolder
import com.bravonor.airitireader.list.ListItemModel

abstract class DetailViewHolder(itemView: View) : GenericViewHolder(itemView) {
    abstract fun onBind(metadata: Any, viewModel: DetailListItemModel)

    final override fun onBind(metadata: Any, viewModel: ListItemModel<out GenericViewHolder>) {
        onBind(metadata, viewModel as DetailListItemModel)
    }

    override fun onRecycled() = Unit
}
