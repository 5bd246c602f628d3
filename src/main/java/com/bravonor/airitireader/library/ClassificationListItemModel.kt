/*
 * Holds one classification row. The row is either a real classification or, when isRecommendation
 * is true, a recommendation labelled by title. isSelected is mutable, so a caller can flip it and
 * rebind.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.Classification

class ClassificationListItemModel(
    val classification: Classification?,
    val isRecommendation: Boolean = false,
    val title: String? = null,
    var isSelected: Boolean = false,
    val callback: (ClassificationListItemModel) -> Unit,
) : LibraryListItemModel {
    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder =
        ClassificationListViewHolder(
            createView(
                context,
                parent,
                R.layout.item_classification_entry
            )
        )

    /**
     * Every classification row reports the fixed type 0.
     */
    override val type = 0
}
