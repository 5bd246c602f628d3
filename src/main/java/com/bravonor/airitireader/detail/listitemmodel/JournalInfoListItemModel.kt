/*
 * Describes a title and text row with an optional separator. It reports the Info view type and
 * inflates item_journal_detail_info into the nested holder. On bind, the holder copies both
 * strings and sets the separator's visibility from showSeparator.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible

class JournalInfoListItemModel(
    val title: String,
    val text: String,
    val showSeparator: Boolean = true
) : DetailListItemModel {

    override val type: Int get() = ViewHolderType.Info.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_journal_detail_info)
        return JournalInfoListItemHolder(view)
    }

    class JournalInfoListItemHolder(itemView: View) : DetailViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val textView: TextView = itemView.findViewById(R.id.text)
        private val separatorView: View = itemView.findViewById(R.id.separator)

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as JournalInfoListItemModel
            titleView.text = viewModel.title
            textView.text = viewModel.text

            // showSeparator defaults to true, so only rows built with false hide it; one branch
            // runs on every bind, so a recycled holder never keeps the previous row's separator
            // state.
            if (viewModel.showSeparator) visible(separatorView)
            else gone(separatorView)
        }
    }

}
