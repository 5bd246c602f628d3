/*
 * Binds a RecordListItemModel into an item_record row. The child views are looked up once per
 * holder. Each bind loads the cover through Glide and fills the text views, turning null fields
 * into empty text. A bind with any other model type does nothing, so the row keeps whatever it
 * showed before.
 */
package com.bravonor.airitireader.settings.borrowed

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bumptech.glide.Glide

class RecordViewHolder(val context: Context, view: View) : SettingViewHolder(view) {

    private val recordImage: AppCompatImageView = itemView.findViewById(R.id.record_image)
    private val recordTitleView: AppCompatTextView = itemView.findViewById(R.id.record_title)
    private val recordAuthorView: AppCompatTextView = itemView.findViewById(R.id.record_author)
    private val recordStatusView: AppCompatTextView = itemView.findViewById(R.id.record_status)
    private val recordNoteView: AppCompatTextView = itemView.findViewById(R.id.record_note)
    private val recordMemoView: AppCompatTextView = itemView.findViewById(R.id.record_memo)

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? RecordListItemModel)?.run {
            itemView.let {
                Glide.with(context).load(imageUrl).fitCenter().into(recordImage)
                recordTitleView.text = recordTitle ?: ""
                recordAuthorView.text = recordAuthor ?: ""

                // Only a non-null date gets the literal prefix and suffix. For example, "2010"
                // becomes 出版年:2010年, and null gives empty text.
                recordStatusView.text = publishDate?.let { "出版年:${publishDate}年" } ?: ""

                recordNoteView.text = note ?: ""
                recordMemoView.text = typeMemo ?: ""

                // The listener is replaced on every bind, so a recycled row reports the item it
                // shows now rather than an earlier one.
                itemView.setOnClickListener {
                    onClickListener(item)
                }
            }
        }
    }
}
