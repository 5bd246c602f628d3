package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R

class SubClassificationChoiceListItemModel(
    override val type: Int,
    val title: String,
    val subClassId: String,
    val isSelected: Boolean = false,
    val onClickSubClassSelection: (subClassId: String, subClassTitle: String) -> Unit
) : LibraryListItemModel {

    /**
     * Inflates item_sub_classification_item and wraps it in the checklist holder.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder {
        val view = createView(context, parent, R.layout.item_sub_classification_item)
        return SubClassificationChecklistItemHolder(view)
    }
}
