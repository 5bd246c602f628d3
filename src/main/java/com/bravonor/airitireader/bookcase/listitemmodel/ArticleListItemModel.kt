/*
 * Pairs an AlHistory record with the DownloadManager that checks its download state and optional
 * tap and long-press callbacks. type identifies the row kind, and createViewHolder inflates
 * item_al_history into an ArticleListItemHolder, which reads these fields in onBind.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.DownloadManager
import com.bravonor.airitireader.model.AlHistory

class ArticleListItemModel(
    val downloadManager: DownloadManager,
    val alHistoryResult: AlHistory,
    val pressCallback: ((ArticleListItemModel) -> Unit)? = null,
    val longPressCallback: ((ArticleListItemModel) -> Unit)? = null
) : BookcaseListItemModel {

    override val type get() = ListItemModelType.Article.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return ArticleListItemHolder(createView(context, parent, R.layout.item_al_history))
    }
}
