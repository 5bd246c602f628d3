/*
 * Wraps one ABCHistory e-book record and a callback that takes the whole record, fixes its view
 * type to SearchResultEbook, and builds a SearchResultEBookListItemHolder over the item_record
 * layout.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.ABCHistory
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultEbookListItemModel(val record: ABCHistory, val onClickCallback: (ABCHistory) -> Unit) : SearchListItemModel {

    override val type: Int = SearchListItemModel.ViewHolderType.SearchResultEbook.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchViewHolder {
        return SearchResultEBookListItemHolder(createView(context, parent, R.layout.item_record))
    }

}
