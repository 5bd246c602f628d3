/*
 * Placeholder entry that the strip shows while classifications load; it reports the fixed view
 * type 1 and wraps the loading layout in a LoadingListItemHolder.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class LoadingListItemModel : LibraryListItemModel {

    override val type: Int get() = 1

    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder {
        return LoadingListItemHolder(
            createView(
                context,
                parent,
                R.layout.item_loading_library
            )
        )
    }
}
