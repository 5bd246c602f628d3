/*
 * Binds one journal search result to the item_record layout. Glide loads the matching model's
 * cover into the image, and the title, publisher and status fill the three text views. Tapping the
 * container passes the model's publicationResult back through the model's own callback.
 */
package com.bravonor.airitireader.search

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder
import com.bumptech.glide.Glide

class SearchResultJournalListItemHolder(itemView: View) : SearchViewHolder(itemView){
    private val container: ViewGroup = itemView.findViewById(R.id.item_record_container)
    private val image: ImageView = itemView.findViewById(R.id.record_image)
    private val title: TextView = itemView.findViewById(R.id.record_title)
    private val authors: TextView = itemView.findViewById(R.id.record_author)
    private val status: TextView = itemView.findViewById(R.id.record_status)

    /**
     * Models of any other type are ignored, so the views keep whatever an earlier bind left in
     * them.
     */
    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        if(viewModel is SearchResultJournalListItemModel)
            onBind(viewModel)
    }

    private fun onBind(viewModel: SearchResultJournalListItemModel){
        Glide.with(itemView.context)
            .load(viewModel.publicationResult.cover)
            .fitCenter()
            .into(image)
        title.text = viewModel.publicationResult.title
        // The author view shows the publisher field, not an author list.
        authors.text = viewModel.publicationResult.publisher
        status.text = viewModel.publicationResult.status

        container.setOnClickListener {
            viewModel.onClickCallback(viewModel.publicationResult)
        }

    }
}
