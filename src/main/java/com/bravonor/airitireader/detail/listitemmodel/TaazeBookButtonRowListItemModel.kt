/*
 * Describes a single-button row on a book detail page and binds it. The button's title, enabled
 * state and click action come from ButtonInfo. The isFirst and hasMore flags choose which top and
 * bottom decoration views appear around the button.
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
import com.bravonor.airitireader.utils.visible

class TaazeBookButtonRowListItemModel(
    val item: BookDetail,
    val btn1: ButtonInfo,
    val isFirst: Boolean,
    val hasMore: Boolean
) :
    DetailListItemModel {

    /**
     * enabled defaults to true. A disabled button still keeps its onClick lambda, but the holder
     * disables the view.
     */
    class ButtonInfo(val title: String, val onClick: () -> Unit, val enabled: Boolean = true)

    /**
     * Uses the ordinal of ButtonRow, which is 8, while its type field is 9.
     */
    override val type: Int
        get() = ViewHolderType.ButtonRow.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        return ImpListItemHolder(
            createView(context, parent, R.layout.item_2c_book_detail_button_row)
        )
    }

    private class ImpListItemHolder(itemView: View) : DetailViewHolder(itemView) {
        private val top1View: View = itemView.findViewById(R.id.top_1)
        private val top2View: View = itemView.findViewById(R.id.top_2)
        private val btn1View: View = itemView.findViewById(R.id.btn1)
        private val btn1TextView: TextView = itemView.findViewById(R.id.btn1_text)
        private val bottomView: View = itemView.findViewById(R.id.bottom)

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            val item = viewModel as TaazeBookButtonRowListItemModel
            btn1View.isEnabled = item.btn1.enabled
            // The listener is attached even when the button is disabled, because Android does not
            // deliver clicks to a disabled view.
            btn1View.setOnClickListener {
                item.btn1.onClick()
            }

            btn1TextView.text = item.btn1.title
            btn1TextView.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (item.btn1.enabled) R.color.black else R.color.gray
                )
            )

            // The first row shows top_1 and every later row shows top_2, so exactly one top view
            // is visible.
            if (item.isFirst) {
                visible(top1View)
                gone(top2View)
            } else {
                gone(top1View)
                visible(top2View)
            }

            // bottom appears only when hasMore is false, for example on the last row of a run.
            if (item.hasMore) {
                gone(bottomView)
            } else {
                visible(bottomView)
            }

        }
    }
}
