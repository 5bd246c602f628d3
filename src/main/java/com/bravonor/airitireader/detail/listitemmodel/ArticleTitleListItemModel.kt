/*
 * Wraps an ArticleDetail, with no click callback, as a detail-list entry that reports the Title
 * ordinal and builds a TitleListItemHolder on the article description layout.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.ArticleDetail

class ArticleTitleListItemModel(
    val item: ArticleDetail,
): DetailListItemModel {
    override val type: Int get() {
        return ViewHolderType.Title.ordinal
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return TitleListItemHolder(createView(context, parent, R.layout.item_article_detail_desc))
    }
}
