/*
 * Binds a recommendation banner row. Glide loads the banner image from its URL into the single
 * image view, and a tap hands the banner back to the model's click callback.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide

internal class RecommendationBannerListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {
    private val imageView = itemView.findViewById<AppCompatImageView>(R.id.image)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        val latestActivity = (viewModel as RecommendationBannerListItemModel).item
        Glide.with(itemView.context).load(latestActivity.imageUrl).into(imageView)

        // The listener is replaced on every bind, so a recycled view only fires for the banner it
        // currently shows.
        itemView.setOnClickListener {
            (viewModel as? RecommendationBannerListItemModel)?.let {
                it.onClickListener.invoke(it.item)
            }
        }
    }
}
