/*
 * Describes one library row that shows sub-classification text. Its view type is supplied by the
 * caller, and SubClassificationViewHolder binds it.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

/**
 * The listener receives a window y-coordinate rather than an index.
 */
class SubClassificationListItemModel(override val type: Int,
                                     val subClassificationText: String, val subClassificationClickListener: (Int) -> Unit) : LibraryListItemModel {
    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder {
        return SubClassificationViewHolder(createView(context, parent, R.layout.item_sub_classification))
    }
}
