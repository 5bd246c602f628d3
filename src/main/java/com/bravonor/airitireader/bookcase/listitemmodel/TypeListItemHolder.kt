/*
 * Shows an ArticleType's icon and text in one header row, using views found once at construction.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R

internal class TypeListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {

    private val typeIconView = itemView.findViewById<ImageView>(R.id.type_icon)

    private val typeTextView = itemView.findViewById<TextView>(R.id.type_text)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // The cast throws if the holder is given any other model type.
        with(viewModel as TypeListItemModel) {
            typeIconView.setImageResource(viewModel.articleType.drawableId)
            typeTextView.text = viewModel.articleType.text
        }
    }
}
