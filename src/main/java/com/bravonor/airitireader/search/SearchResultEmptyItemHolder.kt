/*
 * View holder for an empty search row; onBind ignores both the metadata and the model.
 */
package com.bravonor.airitireader.search

import android.view.View

import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultEmptyItemHolder(itemView: View): SearchViewHolder(itemView) {

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {

    }
}
