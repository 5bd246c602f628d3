/*
 * Binds a sort-option row. It shows the check mark only for the selected option, uses the sorting
 * type's id as the title, and reports that sorting type when the row is tapped.
 */
package com.bravonor.airitireader.library

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder

internal class SubSortingViewHolder internal constructor(itemView: View) : BookcaseViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val check: ImageView = itemView.findViewById(R.id.check)

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // Other model types are ignored and leave the row unchanged.
        val itemModel: SubSortingListItemModel = viewModel as? SubSortingListItemModel ?: return

        check.visibility = if (itemModel.isSelected) View.VISIBLE else View.GONE
        title.text = itemModel.sortingType.id

        itemView.setOnClickListener { itemModel.onClick(itemModel.sortingType) }
    }
}
