/*
 * Describes one bookcase row that offers a sort option: the sorting type, whether it is selected,
 * and the tap callback. The adapter uses its type code and createViewHolder, and
 * SubSortingViewHolder reads the fields.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.bookcase.listitemmodel.ListItemModelType
import com.bravonor.airitireader.settings.AppSettings

internal class SubSortingListItemModel(val sortingType: AppSettings.SortingType.Companion.SortingType,
                                       val isSelected: Boolean = false,
                                       val onClick: (AppSettings.SortingType.Companion.SortingType) -> Unit) : BookcaseListItemModel {
    override val type: Int = ListItemModelType.SubSorting.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        // Reuses the download-status filter row layout, so both kinds of row share the title and
        // check views.
        return SubSortingViewHolder(createView(context, parent, R.layout.bookcase_sub_classification_item))
    }
}
