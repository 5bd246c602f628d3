/*
 * Wraps one Favorite with click and long-click callbacks for the full-size favorite row that
 * FavoriteViewHolder binds.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Favorite

class FavoriteListItemModel(
    val item: Favorite,
    val onClickListener: (Favorite) -> Unit,
    val onLongClickListener: (Favorite) -> Unit
) : BookcaseListItemModel {

    val imageUrl = item.cover
    val recordTitle = item.title
    /**
     * These fields are computed once, at construction; authors join with the default ", "
     * separator, so ["A", "B"] gives "A, B", and a null author list gives null.
     */
    val recordAuthor = item.authorList?.joinToString { it }

    override val type: Int
        get() = ListItemModelType.Favorite.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return FavoriteViewHolder(
            createView(context, parent, R.layout.item_favorite)
        )
    }
}
