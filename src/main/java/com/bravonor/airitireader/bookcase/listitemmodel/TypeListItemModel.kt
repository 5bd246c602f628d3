/*
 * Model for a header row showing one ArticleType, inflated from the type layout into a
 * TypeListItemHolder.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

internal class TypeListItemModel(
    val articleType: ArticleType
) : BookcaseListItemModel {

    override val type: Int = ListItemModelType.Type.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        TypeListItemHolder(createView(context, parent, R.layout.item_al_history_type))
}
