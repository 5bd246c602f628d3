/*
 * Narrows GenericViewHolder's bind to bookcase models, with an empty onRecycled hook.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View

import com.bravonor.airitireader.list.GenericViewHolder
import com.bravonor.airitireader.list.ListItemModel

/**
 * 與 [GenericViewHolder] 的差別在於無論什麼 viewHolder 都可以放在 List 裡面，
 * 這裡指定所有 viewHolder 的 itemModel 必須是 [BookcaseListItemModel]
 */
abstract class BookcaseViewHolder(itemView: View) : GenericViewHolder(itemView) {

    final override fun onBind(metadata: Any, viewModel: ListItemModel<out GenericViewHolder>) {
        @Suppress("UNCHECKED_CAST")
        viewModel as BookcaseListItemModel
        // viewModel is smart-cast to BookcaseListItemModel here, so this call resolves to the
        // abstract overload rather than recursing.
        onBind(metadata, viewModel)
    }

    abstract fun onBind(metadata: Any, viewModel: BookcaseListItemModel)

    override fun onRecycled() {}
}
