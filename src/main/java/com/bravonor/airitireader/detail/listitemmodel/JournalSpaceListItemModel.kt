/*
 * Shows a single text line as a list row. It reports the Space view type yet inflates
 * item_journal_detail_title, the same layout the title row uses, and its nested holder writes the
 * model's text into R.id.text.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R

class JournalSpaceListItemModel(val text: String) : DetailListItemModel {

    override val type: Int
        get() = ViewHolderType.Space.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_journal_detail_title)
        return JournalTitleListItemHolder(view)
    }

    class JournalTitleListItemHolder(itemView: View) : DetailViewHolder(itemView) {

        private val textView: TextView = itemView.findViewById(R.id.text)

        /**
         * Binding a model of another class throws ClassCastException.
         */
        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            textView.text = (viewModel as JournalSpaceListItemModel).text
        }
    }
}
