/*
 * Describes one selectable choice, with its label, value, selection flag and callback, and builds
 * the checklist holder for it from item_sub_classification_item.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R

class SubClassificationChoiceListItemModel(
    val choiceLabel: String,
    val choiceValue: String,
    val isSelected: Boolean = false,
    val choiceSelectedCallback: (choiceValue: String, choiceLabel: String) -> Unit
) : LibraryListItemModel {
    // One holder serves both the classification and the subject choices.
    override val type: Int get() = ViewHolderType.Classification.type

    /**
     * LibraryAdapter keeps the first factory it sees for each type, so items that share this type
     * get this holder.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder {
        val view = createView(context, parent, R.layout.item_sub_classification_item)
        return SubClassificationChecklistItemHolder(view)
    }
}
