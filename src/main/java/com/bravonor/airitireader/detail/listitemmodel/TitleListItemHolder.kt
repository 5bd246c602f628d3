/*
 * Fills an article title row from an ArticleTitleListItemModel with the document name, author,
 * abstract and Chinese keywords.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.view.View
import android.widget.TextView
import com.bravonor.airitireader.R

internal class TitleListItemHolder(itemView: View) :
    DetailViewHolder(itemView) {

    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val authorView: TextView = itemView.findViewById(R.id.author)
    private val descView: TextView = itemView.findViewById(R.id.desc)
    private val keywordsView: TextView = itemView.findViewById(R.id.keywords)

    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        // The cast throws ClassCastException if any other model is bound to this holder.
        val item = (viewModel as ArticleTitleListItemModel).item

        titleView.text = item.docName

        authorView.text = item.author
        descView.text = item.abstract
        // Joins with a full-width semicolon, so ["a", "b"] becomes "a；b" and an empty list gives
        // an empty string.
        keywordsView.text =
            item.keywordsChinese.joinToString(separator = "；", transform = { it })
    }
}
