/*
 * Binds a thesis row from an ArticleThesisListItemModel. It loads the cover with Glide, fills the
 * publication name and degree details, and forwards taps with the item to the model's
 * onClickHandler.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

internal class ThesisListItemHolder(itemView: View) : DetailViewHolder(itemView) {

    private val coverView: ImageView = itemView.findViewById(R.id.cover)
    private val issueNameView: TextView = itemView.findViewById(R.id.issue_name)
    private val issueDateView: TextView = itemView.findViewById(R.id.issue_date)


    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        val item = (viewModel as ArticleThesisListItemModel).item

        // overrideOf asks Glide for a 105 by 145 pixel image, whatever the size of the view
        // itself.
        Glide.with(itemView.context).load(item.cover).apply(RequestOptions.overrideOf(105, 145))
            .into(coverView)
        issueNameView.text = item.publicationName
        // Joins the parts with full-width commas: school A, degree B and date C give "A，B，C".
        issueDateView.text = "${item.schoolName}，${item.degree}，${item.publishDate}"

        itemView.setOnClickListener {
            viewModel.onClickHandler(item)
        }
    }
}
