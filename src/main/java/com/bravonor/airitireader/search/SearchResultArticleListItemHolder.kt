/*
 * Binds one article search result into a row. Title, author, keywords and summary are parsed as
 * HTML, the source is set as plain text, and a tap passes the result's key to the model's
 * callback. The stored ArticleRange preference decides, through judgeSearchRange, whether the
 * keyword line shows and how many summary lines are allowed. Each text uses the flagged fromHtml
 * on API 24 and later and the one-argument form below that.
 */
package com.bravonor.airitireader.search

import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.SearchArticleResult
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder
import com.bravonor.airitireader.utils.SPreferences

class SearchResultArticleListItemHolder(itemView: View) : SearchViewHolder(itemView) {

    private val container: ViewGroup = itemView.findViewById(R.id.container)
    private val titleView: TextView = itemView.findViewById(R.id.title)
    private val authorView: TextView = itemView.findViewById(R.id.author)
    private val sourceView: TextView = itemView.findViewById(R.id.source)
    private val keyword: TextView = itemView.findViewById(R.id.keyword)
    private val summaryView: TextView = itemView.findViewById(R.id.summary)


    /**
     * Preferences wrapper, read on every bind for the ArticleRange setting.
     */
    var sp = SPreferences(itemView.context)

    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        (viewModel as? SearchResultArticleListItemModel)?.let { onBind(it) }

    }

    private fun onBind(viewModel: SearchResultArticleListItemModel) {
        //detect search range
        val searchRange = sp.getValueString("ArticleRange")
        var keywordRange:String ="searchRange:"+searchRange
        System.out.println(keywordRange)

        val result: SearchArticleResult = viewModel.articleResult

        if (Build.VERSION.SDK_INT >= 24){
            titleView.text = Html.fromHtml(result.title, Html.FROM_HTML_MODE_LEGACY)

            authorView.text =  Html.fromHtml(result.author, Html.FROM_HTML_MODE_LEGACY)

            // Null or empty keywords hide the keyword line whatever the range is; otherwise the
            // range decides visibility before the text is set.
            if ((result.keywords?.size ?: 0) > 0){

                judgeSearchRange(searchRange)
                // For a list such as [a, b], toString gives "[a, b]" and stripping the brackets
                // leaves "a, b", which is then parsed as HTML like the other fields.
                val keywordSearchResult: String =
                    result!!.keywords.toString().removeSurrounding("[","]")
                keyword.text = Html.fromHtml(keywordSearchResult, Html.FROM_HTML_MODE_LEGACY)
            }else{
                keyword.visibility = View.GONE
            }

            summaryView.text =  Html.fromHtml(result.summary, Html.FROM_HTML_MODE_LEGACY)
        }else{
            titleView.text = Html.fromHtml(result.title)

            authorView.text =  Html.fromHtml(result.author)

            if ((result.keywords?.size ?: 0) > 0){

                judgeSearchRange(searchRange)
                val keywordSearchResult: String =
                    result!!.keywords.toString().removeSurrounding("[","]")
                keyword.text = Html.fromHtml(keywordSearchResult)
            }else{
                keyword.visibility = View.GONE
            }

            summaryView.text =  Html.fromHtml(result.summary)
        }

        sourceView.text = result.source

        // With no key the callback is not called; the tap only hides the keyword line.
        container.setOnClickListener {
            if (result.key != null) {
                viewModel.onClickCallback.invoke(result.key)
            } else {
                keyword.visibility = View.GONE
            }
        }

    }

    //判断是否有搜索关键字
    private fun judgeSearchRange(searchRange:String){
        // Only the exact value "Keyword" shows the keyword line and limits the summary to two
        // lines; any other value hides the keyword line and allows three.
        if (searchRange == "Keyword"){
            keyword.visibility = View.VISIBLE
            summaryView.maxLines = 2
        }else{
            keyword.visibility = View.GONE
            summaryView.maxLines = 3
        }
    }
}
