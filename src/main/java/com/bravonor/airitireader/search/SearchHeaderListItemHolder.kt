/*
 * Binds a search section header. For a SearchHeaderListItemModel, it sets the header text and
 * gives it equal left and right padding, either the search_text_margin_start dimension or zero.
 * Other models are ignored.
 */
package com.bravonor.airitireader.search

import android.view.View
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchHeaderListItemHolder(itemView: View) : SearchViewHolder(itemView) {
    private val headerTextView: TextView = itemView.findViewById(R.id.header_text_view)

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        if (viewModel is SearchHeaderListItemModel) {
            onBind(viewModel)
        }
    }

    private fun onBind(viewModel: SearchHeaderListItemModel) {
        headerTextView.text = viewModel.headerText
        val marginStart = if (viewModel.shouldApplyPaddingTextView) {
            headerTextView.context.resources.getDimension(R.dimen.search_text_margin_start).toInt()
        } else 0
        // Padding is always rewritten, including zero, so a recycled header never keeps an earlier
        // row's inset; top and bottom are reset to zero.
        headerTextView.setPadding(marginStart, 0, marginStart, 0)
    }
}
