/*
 * Marks a loading row that carries the next page number and an optional callback, which
 * LoadingListItemHolder invokes at most once per model.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class LoadingListItemModel(
    val nextPage: Int,
    val backgroundColor: Int = 0,
    val callback: ((LoadingListItemModel) -> Unit)? = null
) : BookcaseListItemModel {

    /**
     * The holder sets this to true after the first bind.
     */
    var triggered = false

    override val type: Int
        get() = ListItemModelType.Loading.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return LoadingListItemHolder(
            createView(context, parent, R.layout.item_loading)
        )
    }
}
