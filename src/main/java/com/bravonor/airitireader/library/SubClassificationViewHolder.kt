/*
 * Binds a sub-classification row by setting its text and making its container clickable.
 */
package com.bravonor.airitireader.library

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R

class SubClassificationViewHolder(itemView: View) : LibraryViewHolder(itemView) {
    private val subClassificationTextView: AppCompatTextView = itemView.findViewById(R.id.sub_classification_text)
    private val subClassContainer: ViewGroup = itemView.findViewById(R.id.sub_classification_container)

    override fun onBind(metadata: Any, viewModel: LibraryListItemModel) {
        // Any other model type leaves the row as it was.
        if (viewModel is SubClassificationListItemModel) {
            subClassificationTextView.text = viewModel.subClassificationText
            subClassContainer.setOnClickListener {
                // The position is measured at tap time, so it reflects any scrolling since
                // binding. A row whose top is at window y=300 with height 120 passes 420, the y of
                // its bottom edge.
                val position = IntArray(2)
                itemView.getLocationInWindow(position)
                viewModel.subClassificationClickListener(itemView.height + position[1])
            }
        }
    }
}
