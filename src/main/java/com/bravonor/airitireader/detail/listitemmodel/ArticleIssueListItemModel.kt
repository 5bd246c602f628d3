/*
 * Wraps an ArticleDetail and a click callback as a detail-list entry that reports the Cover
 * ordinal as its type and builds an IssueListItemHolder from the article cover layout.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.ArticleDetail

class ArticleIssueListItemModel(
    val item: ArticleDetail,
    val onClickHandler: (item: ArticleDetail) -> Unit,
): DetailListItemModel {
    override val type: Int get() {
        return ViewHolderType.Cover.ordinal
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return IssueListItemHolder(createView(context, parent, R.layout.item_article_detail_cover))
    }
}
