/*
 * Binds one reference entry. Its content is parsed as HTML for display. Only entries with a
 * nonempty docId get a visible chevron and a click handler that passes the item to the model's
 * callback.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.invisible
import com.bravonor.airitireader.utils.visible

internal class ReferenceLinkListItemHolder(itemView: View) : DetailViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val chevronView: ImageView = itemView.findViewById(R.id.chevron)

    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        viewModel as ArticleReferenceLinkListItemModel

        titleView.text = Html.fromHtml(viewModel.item.content)

        if (viewModel.item.docId.isNotEmpty()) {
            visible(chevronView)

            itemView.setOnClickListener {
                viewModel.callback.invoke(viewModel.item)
            }
        } else {
            invisible(chevronView)

            // onBind can run again on the same holder, so a listener left by an earlier linkable
            // item is removed here.
            itemView.setOnClickListener(null)
        }

    }
}
