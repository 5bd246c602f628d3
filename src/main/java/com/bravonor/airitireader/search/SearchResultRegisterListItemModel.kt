package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

/**
 * The row shown instead of results when the search needs a member account; its button opens the
 * registration screen.
 */
class SearchResultRegisterListItemModel : SearchListItemModel {

    override val type: Int
        get() = SearchListItemModel.ViewHolderType.RegisterMemberAccount.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder {
        return SearchResultRegisterItemHolder(createView(context, parent, R.layout.item_search_result_register))
    }
}
