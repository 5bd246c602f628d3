/*
 * Binds one issue row by casting the model to ArticleIssueListItemModel and loading its cover
 * through Glide. It fills the name and date text from that item and sends row taps to the model's
 * handler together with the item.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

class IssueListItemHolder(itemView: View) : DetailViewHolder(itemView) {

    private val coverView: ImageView =
        itemView.findViewById(R.id.cover)
    private val issueNameView: TextView =
        itemView.findViewById(R.id.issue_name)
    private val issueDateView: TextView =
        itemView.findViewById(R.id.issue_date)

    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        // The cast throws ClassCastException if this holder is ever bound to a different model
        // type.
        val item = (viewModel as ArticleIssueListItemModel).item

        // Glide decodes the cover at a fixed 105 by 145 pixels instead of measuring coverView.
        val options = RequestOptions.overrideOf(105, 145)
        Glide.with(itemView.context).load(item.cover).apply(options).into(coverView)

        issueNameView.text = item.publicationName
        issueDateView.text = "${item.issueName}，${item.issueDateString}"

        itemView.setOnClickListener {
            viewModel.onClickHandler(item)
        }
    }
}
