/*
 * Binds one compact article result. The title and author are parsed as HTML, the source is set as
 * plain text, and the icon is chosen from the article's type name. Tapping the container sends the
 * article key to the model's callback, but only when the key is non-null.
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

class SearchResultNonFilterCompactArticleListItemHolder(itemView: View): SearchViewHolder(itemView){

    private val container = itemView.findViewById<ViewGroup>(R.id.container)

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val authorView = itemView.findViewById<TextView>(R.id.author)
    private val sourceView = itemView.findViewById<TextView>(R.id.source)

    private val articleType = itemView.findViewById<ImageView>(R.id.article_type)

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        if(viewModel is SearchResultNonFilterCompactArticleListItemModel)
            onBind(viewModel)
    }

    private fun onBind(viewModel: SearchResultNonFilterCompactArticleListItemModel){
        val articleResult = viewModel.articleResult

        println("articleResult")


        // The icon depends on the article type name; unknown types hide it
        articleType.visibility = View.INVISIBLE
        // A null type skips the match entirely, so the icon stays hidden by the reset just above.
        // That reset also clears an icon left over from an earlier bind.
        articleResult.type?.let {
            println("articleResult:2$it")
            // Matching uses exact string equality against the three literals, and each literal
            // maps to its own drawable.
            when(it){
                "\u671f\u520a\u8ad6\u6587" -> {
                    articleType.setImageResource(R.drawable.icon_article_joumal)
                    articleType.visibility = View.VISIBLE
                }
                "\u78a9\u535a\u58eb\u8ad6\u6587" -> {
                    articleType.setImageResource(R.drawable.icon_article_paper)
                    articleType.visibility = View.VISIBLE
                }
                "\u6703\u8b70\u8ad6\u6587" -> {
                    articleType.setImageResource(R.drawable.icon_article_proceeding)
                    articleType.visibility = View.VISIBLE
                }
                else -> {
                    articleType.visibility = View.INVISIBLE
                }
            }
        }
        // API 24 and later use the flag-taking fromHtml overload in legacy mode; older releases
        // only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleView.text = Html.fromHtml(articleResult.title, Html.FROM_HTML_MODE_LEGACY)
            authorView.text = Html.fromHtml(articleResult.author, Html.FROM_HTML_MODE_LEGACY)
        } else {
            titleView.text = Html.fromHtml(articleResult.title)
            authorView.text = Html.fromHtml(articleResult.author)
        }

        // The source is shown as given, without HTML parsing.
        sourceView.text = articleResult.source
        container.setOnClickListener {
            // When the key is null, the tap does nothing.
            articleResult.key?.let {
                viewModel.onClickCallback.invoke(it)
            }
        }
    }
}
