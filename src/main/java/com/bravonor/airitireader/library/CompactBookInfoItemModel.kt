/*
 * Wraps a book-info response as a compact library row, together with an optional tap handler.
 */
package com.bravonor.airitireader.library

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.BookInfoResponse

class CompactBookInfoItemModel(
    override val type: Int,
    val bookInfoItem: BookInfoResponse,
    val onClickHandler: ((BookInfoResponse) -> Unit)?
) : LibraryListItemModel {
    override fun createViewHolder(context: Context, parent: ViewGroup): LibraryViewHolder {
        // The compact record layout is shared with CompactListItemModel.
        return CompactBookInfoViewHolder(createView(context, parent, R.layout.item_compact_record))
    }
}
