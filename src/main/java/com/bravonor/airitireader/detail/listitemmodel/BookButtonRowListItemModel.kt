/*
 * Describes one row of up to two action buttons in a book's detail list and binds it through a
 * private holder. The model carries the book, the data for each button and two position flags.
 * createViewHolder builds the holder from the button-row layout. onBind then sets the enabled
 * state, text, color and listener of each button, along with the visibility of the top and bottom
 * views, so rows that differ in these flags can reuse one holder.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.BookDetail
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.invisible
import com.bravonor.airitireader.utils.visible

class BookButtonRowListItemModel(
    val item: BookDetail,
    val btn1: ButtonInfo,
    val btn2: ButtonInfo?,
    val isFirst: Boolean,
    val hasMore: Boolean,
): DetailListItemModel {
    override val type: Int get() {
        return ViewHolderType.ButtonRow.ordinal
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return ImpListItemHolder(createView(context, parent, R.layout.item_book_detail_button_row))
    }

    /**
     * Data for one button. The enabled flag defaults to true. When it is false, the view is
     * disabled and its title is drawn in gray instead of black.
     */
    class ButtonInfo(
        val title: String,
        val onClick: () -> Unit,
        val enabled: Boolean = true,
    )

    private class ImpListItemHolder(itemView: View): DetailViewHolder(itemView) {
        private val top1View: View = itemView.findViewById(R.id.top_1)
        private val top2View: View = itemView.findViewById(R.id.top_2)

        private val btn1View: View = itemView.findViewById(R.id.btn1)
        private val btn1TextView: TextView = itemView.findViewById(R.id.btn1_text)

        private val btn2View: View = itemView.findViewById(R.id.btn2)
        private val btn2TextView: TextView = itemView.findViewById(R.id.btn2_text)

        private val bottomView: View = itemView.findViewById(R.id.bottom)

        /**
         * The cast assumes this holder is only ever bound to a BookButtonRowListItemModel. Any
         * other model throws a ClassCastException here.
         */
        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as BookButtonRowListItemModel


            btn1View.isEnabled = viewModel.btn1.enabled
            btn1View.setOnClickListener { viewModel.btn1.onClick() }
            btn1TextView.text = viewModel.btn1.title
            btn1TextView.setTextColor(ContextCompat.getColor(itemView.context, if (viewModel.btn1.enabled) R.color.black else R.color.gray))

            // A missing second button is hidden with the invisible helper. The top and bottom
            // views below use gone instead.
            if (viewModel.btn2 == null) {
                btn2View.invisible()
            } else {
                btn2View.visible()
                btn2View.isEnabled = viewModel.btn2.enabled
                btn2View.setOnClickListener { viewModel.btn2.onClick() }
                btn2TextView.text = viewModel.btn2.title
                btn2TextView.setTextColor(ContextCompat.getColor(itemView.context, if (viewModel.btn2.enabled) R.color.black else R.color.gray))
            }
            // Exactly one of top_1 and top_2 is shown: top_1 for the first row of a group and
            // top_2 for every later row.
            if (viewModel.isFirst) {
                top1View.visible()
                top2View.gone()
            } else {
                top1View.gone()
                top2View.visible()
            }
            // The bottom view appears only on the last row, where hasMore is false. For example,
            // rows with hasMore set to true, true and false show it once, on the third row.
            if (viewModel.hasMore) {
                bottomView.gone()
            } else {
                bottomView.visible()
            }
        }
    }
}
