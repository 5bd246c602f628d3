/*
 * Shows one IssueDoc as a reference link row of the ReferenceLink view type, built from
 * item_article_detail_ref_link. The nested holder always shows the document name. Only documents
 * with a non-empty docId get a chevron and a click that hands the IssueDoc to callback.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.IssueDoc
import com.bravonor.airitireader.utils.invisible
import com.bravonor.airitireader.utils.visible

class JournalReferenceLinkListItemModel(
    val item: IssueDoc,
    val callback: (IssueDoc) -> Unit
) : DetailListItemModel {

    override val type: Int get() = ViewHolderType.ReferenceLink.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_article_detail_ref_link)
        return ReferenceLinkListItemHolder(view)
    }

    private class ReferenceLinkListItemHolder(itemView: View) : DetailViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val chevronView: ImageView = itemView.findViewById(R.id.chevron)

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as JournalReferenceLinkListItemModel
            titleView.text = viewModel.item.name

            // An empty docId marks a reference with no target document, so that row gets no tap
            // action.
            if (viewModel.item.docId.isNotEmpty()) {
                visible(chevronView)
                itemView.setOnClickListener {
                    viewModel.callback(viewModel.item)
                }
            } else {
                invisible(chevronView)
                // The listener is cleared on purpose: a recycled holder may still carry the click
                // of an earlier linkable row.
                itemView.setOnClickListener(null)
            }
        }

    }

}
