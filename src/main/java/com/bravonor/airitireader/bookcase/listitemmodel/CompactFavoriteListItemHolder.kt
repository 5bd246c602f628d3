/*
 * Binds a Favorite from CompactFavoriteListItemModel to a compact tile. It loads the cover
 * fit-centered with Glide, sets the title, and passes taps to the model's onClickListener along
 * with the item.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import android.view.View

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Favorite
import com.bumptech.glide.Glide

internal class CompactFavoriteListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {
    private val imageView: AppCompatImageView = itemView.findViewById(R.id.compact_image)
    private val checkedView: AppCompatImageView = itemView.findViewById(R.id.compact_checked)
    private val titleView: AppCompatTextView = itemView.findViewById(R.id.compact_title)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // The cast throws if another model type is bound. After it, viewModel is smart-cast, so
        // the click lambda below can read item directly.
        val item: Favorite = (viewModel as CompactFavoriteListItemModel).item

        Glide.with(itemView.context)
            .load(item.cover)
            .fitCenter()
            .into(imageView)

        // Only a tap listener is set here, so a long press on this tile does nothing.
        itemView.setOnClickListener {
            viewModel.onClickListener(viewModel.item)
        }

        titleView.text = item.title
    }
}
