/*
 * Binds one compact library row, showing the item's title and a cover image loaded with Glide, and
 * sends a tap back through the model's click handler. Models that are not CompactListItemModel are
 * skipped.
 */
package com.bravonor.airitireader.library

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bravonor.airitireader.R
import com.bumptech.glide.Glide

class CompactViewHolder(view: View) : LibraryViewHolder(view) {

    private var compactImage: AppCompatImageView = view.findViewById(R.id.compact_record_image)
    private var compactTitle: AppCompatTextView = view.findViewById(R.id.compact_record_title)

    override fun onBind(metadata: Any, viewModel: LibraryListItemModel) {
        (viewModel as? CompactListItemModel)?.also { compactListItemModel ->
            compactTitle.text = compactListItemModel.item.title
            if (compactListItemModel.item.imageURL != null) {
                // Glide.with(itemView) ties the request to the view's host, and fitCenter scales
                // the image to fit inside the view without cropping.
                Glide.with(itemView)
                    .load(compactListItemModel.item.imageURL)
                    .fitCenter()
                    .into(compactImage)
            }
            itemView.setOnClickListener { compactListItemModel.onClickHandler(compactListItemModel.item) }
        }
    }
}
