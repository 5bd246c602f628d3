/*
 * Pairs an Item with a view type and a tap handler for a compact library row. The class is open,
 * so subclasses can swap the layout.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.Item

open class CompactListItemModel(
    override val type: Int,
    val item: Item,
    val onClickHandler: (Item) -> Unit
) : LibraryListItemModel {

    /**
     * Subclasses such as CompactFullListItemModel override this to inflate a different layout.
     */
    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder {
        return CompactViewHolder(createView(context, parent, R.layout.item_compact_record))
    }
}
