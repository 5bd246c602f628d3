/*
 * Model for a section header row: it reports the Header view type, inflates item_search_header
 * into a SearchHeaderListItemHolder, and by default asks the holder to pad its text.
 */
package com.bravonor.airitireader.search

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel

class SearchHeaderListItemModel(
    val headerText: String,
    val shouldApplyPaddingTextView: Boolean = true
) : SearchListItemModel {
    override val type: Int
        get() = SearchListItemModel.ViewHolderType.Header.type

    override fun createViewHolder(context: Context, parent: ViewGroup): SearchHeaderListItemHolder {
        return SearchHeaderListItemHolder(createView(context, parent, R.layout.item_search_header))
    }

}
