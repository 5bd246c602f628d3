/*
 * Shows a book-info response as a compact row with a title and a cover loaded through Glide. Taps
 * go to the model's optional handler.
 */
package com.bravonor.airitireader.library

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide

class CompactBookInfoViewHolder(view: View) : LibraryViewHolder(view) {
    private val compactImage = view.findViewById<AppCompatImageView>(R.id.compact_record_image)
    private val compactTitle = view.findViewById<AppCompatTextView>(R.id.compact_record_title)

    override fun onBind(metadata: Any, viewModel: LibraryListItemModel) {
        (viewModel as? CompactBookInfoItemModel)?.let { model ->
            compactTitle.text = model.bookInfoItem.title
            // A null imageURL clears the image view, so a recycled row shows no earlier cover.
            model.bookInfoItem.imageURL?.let { url ->
                Glide.with(itemView)
                    .load(url)
                    .fitCenter()
                    .into(compactImage)
            } ?: Glide.with(itemView).clear(compactImage)

            // When onClickHandler is null, the listener is still set but a tap does nothing.
            itemView.setOnClickListener {
                model.onClickHandler?.invoke(model.bookInfoItem)
            }
        }
    }
}
