/*
 * Wraps one Favorite and its click callback as a compact bookcase row, reporting view type 0 and
 * inflating item_compact_favorite into a CompactFavoriteListItemHolder.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Favorite

class CompactFavoriteListItemModel(
    val item: Favorite,
    val onClickListener: (Favorite) -> Unit
) : BookcaseListItemModel {

    override val type: Int
        get() = 0

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return CompactFavoriteListItemHolder(
            createView(context, parent, R.layout.item_compact_favorite)
        )
    }
}
