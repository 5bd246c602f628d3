/*
 * Binds one choice row in a checklist. A selected choice shows its check mark and a title in the
 * primary color, while an unselected one hides the mark and uses grayDark. Tapping the row reports
 * the choice's value and label through the model's callback.
 */
package com.bravonor.airitireader.library

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bravonor.airitireader.R

class SubClassificationChecklistItemHolder(itemView: View) : LibraryViewHolder(itemView) {

    private var title: TextView = itemView.findViewById(R.id.title)
    private val check: ImageView = itemView.findViewById(R.id.check)

    override fun onBind(metadata: Any, viewModel: LibraryListItemModel) {
        (viewModel as? SubClassificationChoiceListItemModel)?.also { item ->

            check.visibility = View.GONE.takeIf { !item.isSelected } ?: View.VISIBLE
            title.text = item.choiceLabel

            val ctx = itemView.context

            val colorPrimary = ContextCompat.getColor(ctx, R.color.colorPrimary)

            // Visibility was set from isSelected just above, so this branch follows isSelected
            // alone.
            if (item.isSelected && check.visibility == View.VISIBLE) {
                title.setTextColor(colorPrimary)
            } else {
                title.setTextColor(ContextCompat.getColor(ctx, R.color.grayDark))
            }

            // Passes this item's value and label back to the owner of the list.
            itemView.setOnClickListener { item.choiceSelectedCallback(item.choiceValue, item.choiceLabel) }
        }
    }
}
