/*
 * Binds one entry inside the horizontal keyword carousel. Glide loads the cover image scaled with
 * fitCenter, and title, author and summary go into their text views. A tap passes the entry back
 * through the model's callback.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide

internal class RecommendationKeywordEntryListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {
    private val imageView = itemView.findViewById<AppCompatImageView>(R.id.image)
    private val titleView = itemView.findViewById<AppCompatTextView>(R.id.title)
    private val authorView = itemView.findViewById<AppCompatTextView>(R.id.author)
    private val descView = itemView.findViewById<AppCompatTextView>(R.id.desc)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // Hard cast, so this holder must only ever be bound with a
        // RecommendationKeywordEntryListItemModel.
        val latestActivity = (viewModel as RecommendationKeywordEntryListItemModel).item
        Glide.with(itemView.context).load(latestActivity.cover)
            .fitCenter()
            .into(imageView)

        // Set on each bind, so the callback always matches the entry currently shown.
        itemView.setOnClickListener {
            (viewModel as? RecommendationKeywordEntryListItemModel)?.let {
                it.onClickListener.invoke(it.item)
            }
        }
        titleView.text = latestActivity.title
        authorView.text = latestActivity.author
        descView.text = latestActivity.summary
    }
}
