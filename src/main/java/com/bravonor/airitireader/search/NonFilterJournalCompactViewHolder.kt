/*
 * Binds a compact journal search-result row. For a SearchJournalNonFilterCompactListItemModel, it
 * shows the title, loads or clears the cover with Glide, and sends row taps with the item to the
 * model's click handler. Other models are ignored.
 */
package com.bravonor.airitireader.search

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder
import com.bumptech.glide.Glide

class NonFilterJournalCompactViewHolder(view: View) : SearchViewHolder(view) {
    private var compactImage: AppCompatImageView = view.findViewById(R.id.compact_record_image)
    private var compactTitle: AppCompatTextView = view.findViewById(R.id.compact_record_title)


    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        if (viewModel is SearchJournalNonFilterCompactListItemModel) {
            // Unlike the non-journal compact row, the title is set as plain text, with no HTML
            // parsing.
            compactTitle.text = viewModel.item.title
            // A null cover clears the view, so a recycled row shows no earlier cover.
            viewModel.item.cover?.let {
                Glide.with(itemView).load(it).fitCenter().into(compactImage)
            } ?: Glide.with(itemView).clear(compactImage)
            itemView.setOnClickListener {
                viewModel.onClickHandler(viewModel.item)
            }

        }
    }

}
