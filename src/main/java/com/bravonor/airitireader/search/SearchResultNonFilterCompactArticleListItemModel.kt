/*
 * Wraps one SearchArticleResult and a String callback as a search-list row. It creates its holder
 * by inflating item_article_unfilter through createView and passing the view to
 * SearchResultNonFilterCompactArticleListItemHolder.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SearchArticleResult
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultNonFilterCompactArticleListItemModel(
    val articleResult: SearchArticleResult,
    val onClickCallback: (String) -> Unit
) : SearchListItemModel {
    /**
     * Reports the shared SearchResultArticle code (4). SearchResultAdapter keeps only the first
     * factory it sees for each type, so another model that also reports 4 reuses whichever factory
     * was registered first.
     */
    override val type get() = SearchListItemModel.ViewHolderType.SearchResultArticle.type

    override fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): SearchViewHolder = SearchResultNonFilterCompactArticleListItemHolder(
        createView(
            context,
            parent,
            R.layout.item_article_unfilter
        )
    )
}
