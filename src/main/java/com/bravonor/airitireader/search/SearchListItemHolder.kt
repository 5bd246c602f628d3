/*
 * Shows one recent-search word and reports a tap on it. The public onBind narrows the model to
 * KeywordSearchedListItemModel and ignores any other type. The private onBind then fills the text
 * and wires the click to the model's callback.
 */
package com.bravonor.airitireader.search

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchListItemHolder(itemView: View) : SearchViewHolder(itemView) {

    private val recentSearchTextView: TextView = itemView.findViewById(R.id.recent_search_text_view)
    private val container: ViewGroup = itemView.findViewById(R.id.recent_search_container)

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        (viewModel as? KeywordSearchedListItemModel)?.let { onBind(it) }
    }

    private fun onBind(viewModel: KeywordSearchedListItemModel) {
        recentSearchTextView.text = viewModel.recentSearchWord

        container.setOnClickListener {
            // The callback receives the text currently shown, not the model field; if the view's
            // text is null, nothing is called.
            recentSearchTextView.text?.let {
                viewModel.onClickCallback(it.toString())
            }
        }
    }

}
