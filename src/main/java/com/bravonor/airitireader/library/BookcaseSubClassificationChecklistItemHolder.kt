/*
 * Binds one bookcase sub-classification choice row. When the model is selected, the row shows the
 * check mark and paints the title in the primary color; otherwise it hides the check and uses dark
 * gray. Taps hand the model's classify value back through its callback. A model of any other type
 * leaves the row untouched.
 */
package com.bravonor.airitireader.library

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder

internal class BookcaseSubClassificationChecklistItemHolder(
    itemView: View,
) : BookcaseViewHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val check = itemView.findViewById<ImageView>(R.id.check)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        (viewModel as? BookcaseSubClassificationChoiceListItemModel)?.let { model ->
            check.isVisible = model.isSelected

            title.text = model.classify.groupName

            val blue = ContextCompat.getColor(itemView.context, R.color.colorPrimary)

            // The check's visibility was just set from isSelected, so this branch depends on
            // isSelected alone.
            if (model.isSelected && check.isVisible) {
                title.setTextColor(blue)
            } else {
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.grayDark))
            }

            // The listener is replaced on every bind, so a recycled row reports its current model,
            // not the one it showed before.
            itemView.setOnClickListener {
                model.onClickSubClassSelection(model.classify)
            }
        }
    }
}
