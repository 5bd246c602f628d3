/*
 * Base class for library rows. Its final generic onBind casts every model to LibraryListItemModel,
 * throwing if the model is another kind, and forwards it to the typed abstract onBind.
 */
package com.bravonor.airitireader.library

import android.view.View

import com.bravonor.airitireader.list.GenericViewHolder
import com.bravonor.airitireader.list.ListItemModel

abstract class LibraryViewHolder(
    itemView: View
) : GenericViewHolder(itemView) {
    final override fun onBind(metadata: Any, viewModel: ListItemModel<out GenericViewHolder>) {
        onBind(metadata, viewModel as LibraryListItemModel)
    }

    override fun onRecycled() {}

    abstract fun onBind(metadata: Any, viewModel: LibraryListItemModel)
}
