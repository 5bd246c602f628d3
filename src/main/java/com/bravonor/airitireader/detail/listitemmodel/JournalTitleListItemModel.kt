/*
 * Shows one line of text as the Title-type row: the model inflates item_journal_detail_title, and
 * its nested holder copies the model's text into R.id.text on each bind.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R

class JournalTitleListItemModel(val text: String) : DetailListItemModel {

    /**
     * Taken from the enum ordinal, so this value shifts if ViewHolderType is reordered.
     */
    override val type: Int
        get() = ViewHolderType.Title.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_journal_detail_title)
        return JournalTitleListItemHolder(view)
    }

    class JournalTitleListItemHolder(itemView: View) : DetailViewHolder(itemView) {

        private val textView: TextView = itemView.findViewById(R.id.text)

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            textView.text = (viewModel as JournalTitleListItemModel).text
        }
    }
}
