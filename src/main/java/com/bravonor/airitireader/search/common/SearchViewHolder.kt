/*
 * Base holder for search rows. It narrows the generic onBind to SearchListItemModel, so subclasses
 * get the search model type directly.
 */
package com.bravonor.airitireader.search.common

import android.view.View

import com.bravonor.airitireader.list.GenericViewHolder
import com.bravonor.airitireader.list.ListItemModel

abstract class SearchViewHolder(itemView: View): GenericViewHolder(itemView){
    override fun onBind(
        metadata: Any,
        viewModel: ListItemModel<out GenericViewHolder>
    ) {
        // Throws ClassCastException if a model that is not a SearchListItemModel reaches a search
        // holder.
        onBind(metadata, viewModel as SearchListItemModel)
    }
    override fun onRecycled() {
    }
    abstract fun onBind(metadata: Any, viewModel: SearchListItemModel)
}
