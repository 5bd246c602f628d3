/*
 * Describes one search-list row that carries ABCHistory records and a click callback. It reports
 * the EbookKeywordSearch view type, and createViewHolder inflates view_search_non_filter through
 * createView and wraps it in SearchResultEBookNonFilterListItemHolder.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.ABCHistory
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultEbookNonFilterListItemModel(
        val records: List<ABCHistory>,
        val onClickCallback: (ABCHistory) -> Unit
) : SearchListItemModel {
    /**
     * A getter, so the type is read from the enum on every access.
     */
    override val type: Int
        get() = SearchListItemModel.ViewHolderType.EbookKeywordSearch.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder {
        return SearchResultEBookNonFilterListItemHolder(createView(context, parent, R.layout.view_search_non_filter))
    }
}
