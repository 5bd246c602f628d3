/*
 * Wraps an ArticleDetail and a click callback as a detail-list entry that reports the Thesis
 * ordinal as its type and builds a ThesisListItemHolder on the article cover layout.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.ArticleDetail

class ArticleThesisListItemModel(
    val item: ArticleDetail,
    val onClickHandler: (item: ArticleDetail) -> Unit,
): DetailListItemModel {
    override val type: Int get() {
        return ViewHolderType.Thesis.ordinal
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return ThesisListItemHolder(createView(context, parent, R.layout.item_article_detail_cover))
    }
}
