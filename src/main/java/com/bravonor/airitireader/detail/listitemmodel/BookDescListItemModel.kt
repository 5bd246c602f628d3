/*
 * Shows a book's publication description in a detail-list row. On each bind the private holder
 * parses the text as HTML and sets the styled result on its one TextView.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookDetail

class BookDescListItemModel(
    val item: BookDetail,
): DetailListItemModel {
    override val type: Int get() {
        return ViewHolderType.Desc.ordinal
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return ImpListItemHolder(createView(context, parent, R.layout.item_book_detail_desc))
    }

    private class ImpListItemHolder(itemView: View): DetailViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.text)

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as BookDescListItemModel
            // fromHtml turns markup such as b or br tags into spans, so the tags render as
            // formatting rather than as literal text.
            textView.text = Html.fromHtml (viewModel.item.publicationDesc)
        }
    }

}
