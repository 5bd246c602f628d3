/*
 * Binds a compact search-result row. When the bound model is a
 * SearchNonFilterCompactListItemModel, it renders the item's title as HTML and loads or clears the
 * cover with Glide. It also makes a tap anywhere on the row pass the item to the model's click
 * handler. Any other model type leaves the row unchanged.
 */
package com.bravonor.airitireader.search

import android.os.Build
import android.text.Html
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder
import com.bumptech.glide.Glide

class NonFilterCompactViewHolder(view: View) : SearchViewHolder(view) {
    private var compactImage: AppCompatImageView = view.findViewById(R.id.compact_record_image)
    private var compactTitle: AppCompatTextView = view.findViewById(R.id.compact_record_title)



    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        if (viewModel is SearchNonFilterCompactListItemModel) {
            // Html.fromHtml with a mode flag exists only from API 24 (N), so older releases need
            // the deprecated single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //for Android version >= N
                compactTitle.text = Html.fromHtml(viewModel.item.title, Html.FROM_HTML_MODE_LEGACY)
            } else {
                //for Android version < N
                @Suppress("DEPRECATION")
                compactTitle.text = Html.fromHtml(viewModel.item.title)
            }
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
