/*
 * Binds one e-book search record into a row. Glide loads the cover into the image, and the title
 * and joined authors are parsed as HTML, using the flagged fromHtml from API 24 and the
 * one-argument form below that. A publish-year label fills the status line, and a tap hands the
 * whole record to the model's callback. Only SearchResultEbookListItemModel is bound; other model
 * types leave the row unchanged.
 */
package com.bravonor.airitireader.search

import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder
import com.bumptech.glide.Glide

class SearchResultEBookListItemHolder(itemView: View) : SearchViewHolder(itemView) {

    private val container: ViewGroup = itemView.findViewById(R.id.item_record_container)
    private val image: ImageView = itemView.findViewById(R.id.record_image)
    private val title: TextView = itemView.findViewById(R.id.record_title)
    private val authors: TextView = itemView.findViewById(R.id.record_author)
    private val status: TextView = itemView.findViewById(R.id.record_status)

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        (viewModel as? SearchResultEbookListItemModel)?.let { onBind(it) }
    }

    private fun onBind(viewModel: SearchResultEbookListItemModel) {

        val view = itemView
        // fitCenter scales the cover to fit inside the image view while keeping its aspect ratio.
        Glide.with(view.context)
            .load(viewModel.record.cover)
            .fitCenter()
            .into(image)

        if (Build.VERSION.SDK_INT >= 24){
            title.text = Html.fromHtml(viewModel.record.title, Html.FROM_HTML_MODE_LEGACY)
        }else{
            title.text = Html.fromHtml(viewModel.record.title)
        }

        // Every author gets ", " appended, so ["A","B"] becomes "A, B, " with a trailing
        // separator. When authors is null, the text is left empty in this bind.
        authors.text = ""
        viewModel.record.authors?.let { authorList ->
            val str = StringBuilder()
            authorList.forEach { author ->
                str.append("$author, ")
            }

            if (Build.VERSION.SDK_INT >= 24){
                authors.text = Html.fromHtml(str.toString(), Html.FROM_HTML_MODE_LEGACY)
            }else{
                authors.text = Html.fromHtml(str.toString())
            }
        }

        // A null publishYear clears the status text so no earlier value remains; otherwise the
        // year is wrapped in the publish-year label.
        status.text = if(viewModel.record.publishYear == null) "" else "出版年:${viewModel.record.publishYear}年"

        container.setOnClickListener {
            viewModel.onClickCallback(viewModel.record)
        }
    }

}
