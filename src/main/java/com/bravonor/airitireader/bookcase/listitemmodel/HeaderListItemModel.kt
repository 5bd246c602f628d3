/*
 * Holds the title and optional resource ids that HeaderListItemHolder applies to a header row;
 * every id defaults to 0, which the holder reads as unset.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import com.bravonor.airitireader.R

class HeaderListItemModel(
    val title: String = "",
    @ColorRes val colorRes: Int = 0,
    @DimenRes val marginLeftRes: Int = 0,
    @DimenRes val marginTopRes: Int = 0,
    @DimenRes val marginRightRes: Int = 0,
    @DimenRes val paddingLeftRes: Int = 0,
    @DimenRes val heightRes: Int = 0
) : BookcaseListItemModel {
    /**
     * Equals Header.ordinal, which is 2 in the current enum order.
     */
    override val type = ListItemModelType.Header.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return HeaderListItemHolder(
            createView(context, parent, R.layout.item_subclassify_header)
        )
    }
}
