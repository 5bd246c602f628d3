package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

/**
 * The "no results" row shown under the result header. SearchResultAdapter.getHasErrorView looks
 * for this model at index 1.
 */
class SearchResultEmptyListItemModel : SearchListItemModel {

    override val type: Int
        get() = SearchListItemModel.ViewHolderType.SearchResultEmpty.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder {
        return SearchResultEmptyItemHolder(createView(context, parent, R.layout.item_search_result_empty))
    }
}
