/*
 * Shows a book's author, categories, publisher and publication date as one row of the detail list.
 * The model only holds the BookDetail and builds the holder, and the holder fills labelled
 * TextViews from it when bound.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.utils.gone

class BookInfoListItemModel(
    val item: BookDetail,
) : DetailListItemModel {

    /**
     * The view type is the ordinal of the Info entry, so reordering ViewHolderType changes this
     * value.
     */
    override val type: Int get() = ViewHolderType.Info.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder =
        ImpListItemHolder(
            createView(context, parent, R.layout.item_book_detail_info))

    internal class ImpListItemHolder(itemView: View) : DetailViewHolder(itemView) {
        private val authorView = itemView.findViewById<TextView>(R.id.author)
        private val classifyView = itemView.findViewById<TextView>(R.id.classify)
        private val publisherView = itemView.findViewById<TextView>(R.id.publisher)
        private val publishDateView = itemView.findViewById<TextView>(R.id.publish_date)

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as BookInfoListItemModel
            authorView.text = "作者： ${viewModel.item.author}"
            viewModel.item.classify.apply {
                // A null or empty category list hides the row. Otherwise the group names are
                // joined with '；', so two groups A and B show as '書籍分類： A；B'.
                if (isNullOrEmpty()) {
                    classifyView.gone()
                } else {
                    classifyView.text =
                        "書籍分類： ${joinToString(separator = "；") { it.groupName }}"
                }
            }

            publisherView.text = "出版社： ${viewModel.item.publisherName}"
            publishDateView.text = "出版日期： ${viewModel.item.publishDate}"
        }
    }
}
