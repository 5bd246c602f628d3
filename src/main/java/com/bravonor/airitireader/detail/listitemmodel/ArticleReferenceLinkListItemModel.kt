/*
 * Wraps a Reference as a detail-list entry: its view type is the ReferenceLink ordinal, and its
 * holder is a ReferenceLinkListItemHolder built from the reference-link layout.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Reference

class ArticleReferenceLinkListItemModel(
    val item: Reference,
    val callback: (item: Reference) -> Unit
) : DetailListItemModel {
    override val type: Int
        get() = ViewHolderType.ReferenceLink.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return ReferenceLinkListItemHolder(
            createView(context, parent, R.layout.item_article_detail_ref_link)
        )
    }
}
