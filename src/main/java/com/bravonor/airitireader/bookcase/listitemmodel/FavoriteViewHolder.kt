/*
 * Binds a FavoriteListItemModel into the favorite row: Glide loads the cover URL, the title and
 * author fill the text views, and clicks are forwarded to the model's callbacks with its Favorite.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide

class FavoriteViewHolder(view: View) : BookcaseViewHolder(view) {

    private val recordImage: AppCompatImageView = itemView.findViewById(R.id.record_image)
    private val recordTitleView: AppCompatTextView = itemView.findViewById(R.id.record_title)
    private val recordAuthorView: AppCompatTextView = itemView.findViewById(R.id.record_author)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // Any other model type is skipped silently instead of throwing.
        val typedViewModel = viewModel as? FavoriteListItemModel ?: return

        Glide.with(itemView.context).load(typedViewModel.imageUrl).fitCenter()
            .into(recordImage)
        recordTitleView.text = typedViewModel.recordTitle ?: ""
        recordAuthorView.text = typedViewModel.recordAuthor ?: ""

        // Listeners are set again on every bind, so a recycled view calls the model it currently
        // shows.
        itemView.setOnClickListener {
            typedViewModel.onClickListener.invoke(typedViewModel.item)
        }
        itemView.setOnLongClickListener {
            typedViewModel.onLongClickListener.invoke(typedViewModel.item)
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            true
        }
    }
}
