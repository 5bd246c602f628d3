/*
 * Describes one selectable sub-classification entry with its classify value, its selection flag
 * and its tap callback. The entry builds the checklist holder, which reads those three values when
 * it binds.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.bookcase.listitemmodel.ListItemModelType

class BookcaseSubClassificationChoiceListItemModel(
    val classify: Classify,
    val isSelected: Boolean = false,
    val onClickSubClassSelection: (Classify) -> Unit
) : BookcaseListItemModel {
    /**
     * The type comes from the SubClassification entry's ordinal, so reordering that enum changes
     * this value.
     */
    override val type: Int
        get() = ListItemModelType.SubClassification.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        // createView gets the sub-classification row layout, and the resulting view is wrapped in
        // the checklist holder.
        return BookcaseSubClassificationChecklistItemHolder(
            createView(
                context,
                parent,
                R.layout.bookcase_sub_classification_item
            )
        )
    }
}
