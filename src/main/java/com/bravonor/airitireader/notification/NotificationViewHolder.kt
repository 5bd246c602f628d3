/*
 * Base holder for notification rows: it casts the generic bind to a NotificationItemModel, and its
 * recycling hook does nothing.
 */
package com.bravonor.airitireader.notification

import android.view.View
import com.bravonor.airitireader.list.GenericViewHolder
import com.bravonor.airitireader.list.ListItemModel

abstract class NotificationViewHolder(itemView: View) : GenericViewHolder(itemView) {

    override fun onBind(metadata: Any, viewModel: ListItemModel<out GenericViewHolder>) {
        // A model of any other type throws ClassCastException here.
        onBind(metadata, viewModel as NotificationItemModel)
    }

    abstract fun onBind(metadata: Any, viewModel: NotificationItemModel)

    override fun onRecycled() {

    }

}
