/*
 * Renders a classification row: a title, a color that depends on selection and a selection marker.
 * Taps pass the whole model to its callback.
 */
package com.bravonor.airitireader.library

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import com.bravonor.airitireader.R

class ClassificationListViewHolder(
    itemView: View,
) : LibraryViewHolder(itemView) {

    private val titleView = itemView.findViewById<TextView>(R.id.title)
    private val selectedView = itemView.findViewById<View>(R.id.selected)

    override fun onBind(metadata: Any, viewModel: LibraryListItemModel) {
        // This is a hard cast, so binding any other model type throws a ClassCastException.
        viewModel as ClassificationListItemModel

        val context = titleView.context
        titleView.text = if (viewModel.isRecommendation)
            viewModel.title
        else
            viewModel.classification!!.name
        titleView.setTextColor(
            ContextCompat.getColor(
                context,
                if (viewModel.isSelected) R.color.blue else R.color.grayHalfDark
            )
        )
        // isInvisible keeps the marker's space, so the title does not shift when the selection
        // changes.
        selectedView.isInvisible = !viewModel.isSelected

        itemView.setOnClickListener {
            viewModel.callback(viewModel)
        }
    }
}
