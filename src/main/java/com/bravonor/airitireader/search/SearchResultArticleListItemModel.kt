/*
 * Wraps one article search result and a callback that takes the article key as a String, fixes its
 * view type to SearchResultArticle, and builds a SearchResultArticleListItemHolder over the
 * item_articles layout.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SearchArticleResult
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultArticleListItemModel(val articleResult: SearchArticleResult, val onClickCallback: (String) -> Unit) : SearchListItemModel {

    override val type: Int = SearchListItemModel.ViewHolderType.SearchResultArticle.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder {
        return SearchResultArticleListItemHolder(createView(context, parent, R.layout.item_articles))
    }

}
