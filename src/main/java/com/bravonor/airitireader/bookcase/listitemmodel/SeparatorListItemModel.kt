/*
 * Describes a separator row whose margins and background colour are resource IDs, with 0 meaning
 * none. SeparatorViewHolder resolves them when binding.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

internal class SeparatorListItemModel(
    val marginLeft: Int = 0,
    val marginTop: Int = 0,
    val marginRight: Int = 0,
    val marginBottom: Int = 0,
    val spacingColorRes: Int = 0
) : BookcaseListItemModel {

    override val type: Int = ListItemModelType.Separator.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder =
        SeparatorViewHolder(createView(context, parent, R.layout.item_separator))
}
