/*
 * Renders one journal search result row: the title with every case-insensitive occurrence of the
 * keyword painted red, the issue text below it, and a row click that hands the model back to its
 * callback.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.bravonor.airitireader.R

internal class JournalSearchResultListItemHolder(itemView: View) : DetailViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val issueView = itemView.findViewById<TextView>(R.id.issue)

    override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
        // Smart cast; binding any other model type throws ClassCastException.
        viewModel as JournalSearchResultListItemModel

        itemView.setOnClickListener {
            viewModel.callback.invoke(viewModel)
        }

        val spannableString = SpannableString(viewModel.title)
        // indexOf returns -1 when the keyword is absent, so the loop never runs and the title
        // stays uncolored.
        var startIndex = viewModel.title.indexOf(viewModel.keyword, ignoreCase = true)

        // An empty keyword would match at the same index forever
        while (startIndex >= 0 && viewModel.keyword.isNotEmpty()) {
            spannableString.setSpan(
                    ForegroundColorSpan(Color.RED),
                    startIndex,
                    startIndex + viewModel.keyword.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Resuming at the end of each match keeps spans from overlapping: title "aaaa" with
            // keyword "aa" colors 0..2 and 2..4, never 1..3.
            val keywordEndIndex = startIndex + viewModel.keyword.length
            startIndex = viewModel.title.indexOf(viewModel.keyword, startIndex = keywordEndIndex, ignoreCase = true)
        }

        titleView.text = spannableString
        issueView.text = viewModel.issue
    }
}
