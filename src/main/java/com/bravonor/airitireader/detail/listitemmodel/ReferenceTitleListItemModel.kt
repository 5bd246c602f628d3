/*
 * Holds a reference header's title, its expanded and loading flags, and the tap callback, and
 * builds its ReferenceTitleListItemHolder from item_article_detail_ref_title.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class ReferenceTitleListItemModel(val title: String, var expanded: Boolean, var loading: Boolean, val callback: (model: ReferenceTitleListItemModel, expanded: Boolean) -> Boolean) :
    DetailListItemModel {
    /**
     * Uses the ordinal, which is 3 for ReferenceTitle, not the enum's type field of 4.
     */
    override val type: Int
        get() = ViewHolderType.ReferenceTitle.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return ReferenceTitleListItemHolder(
            createView(
                context,
                parent,
                R.layout.item_article_detail_ref_title
            )
        )
    }
}
