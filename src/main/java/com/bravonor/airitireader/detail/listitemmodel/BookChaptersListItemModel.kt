/*
 * Renders a book's table of contents as a single bulleted text block inside a detail-list row. The
 * model holds only the BookDetail. On each bind the private holder reads contents.bookmarks,
 * builds the string and writes it to its one TextView.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.api.Bookmark

/**
 * Lists the chapter titles: with a single top-level bookmark its children are shown,
 * otherwise the top-level bookmarks themselves.
 */
class BookChaptersListItemModel(
    val item: BookDetail,
): DetailListItemModel {
    override val type: Int get() {
        return ViewHolderType.Chapters.ordinal
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return ImpListItemHolder(createView(context, parent, R.layout.item_book_detail_chapters))
    }

    private class ImpListItemHolder(itemView: View): DetailViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.text)

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as BookChaptersListItemModel

            val sb = StringBuilder()


            // Each title gets a bullet, and titles are joined by newlines. For example, children
            // "A" and "B" under the single top-level bookmark give "•  A\n•  B". A null child list
            // leaves the text empty.
            when (viewModel.item.contents.bookmarks.size) {
                1 -> {
                    viewModel.item.contents.bookmarks[0].bookmarks?.forEachIndexed { i, it ->
                        if (i > 0) {
                            sb.append("\n")
                        }
                        sb.append("•  ")
                        sb.append(it.title)
                    }
                }
                else -> {
                    // Because of this size check, an empty bookmark list appends nothing, and the
                    // row shows an empty string.
                    if (viewModel.item.contents.bookmarks.size > 1) {
                        viewModel.item.contents.bookmarks.forEachIndexed { i, item ->
                            if (i > 0) {
                                sb.append("\n")
                            }
                            sb.append("•  ")
                            sb.append(item.title)
                        }
                    }
                }
            }

            // The text is assigned on every bind, including the empty case, so a recycled holder
            // does not keep the previous book's chapters.
            textView.text = sb.toString()
        }
    }

}
