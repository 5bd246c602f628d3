/*
 * Carries article results and a callback that takes an article key string, for the
 * ArticleKeywordSearch row. createViewHolder inflates view_search_article_non_filter, the layout
 * that holds the page indicator, for SearchResultNonFilterArticleListItemHolder.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SearchArticleResult
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultNonFilterArticleListItemModel(
    val listOfArticleResult: List<SearchArticleResult>,
    val onClickCallback: (String) -> Unit
    ) : SearchListItemModel {
    override val type: Int
        get() = SearchListItemModel.ViewHolderType.ArticleKeywordSearch.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder{
        return SearchResultNonFilterArticleListItemHolder(createView(context, parent, R.layout.view_search_article_non_filter))
    }
}
