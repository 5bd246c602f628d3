package com.bravonor.airitireader.library

import android.view.View

/**
 * A placeholder row: whatever model is bound, the inflated layout is shown unchanged.
 */
class LoadingListItemHolder(itemView: View) : LibraryViewHolder(itemView) {
    override fun onBind(metadata: Any, viewModel: LibraryListItemModel) {
        // nothing to bind for the loading row
    }
}
