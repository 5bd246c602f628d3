/*
 * Marks a loading row whose optional callback runs when the row is first bound, for example to
 * fetch more items.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

class LoadingListItemModel(
    val callback: ((LoadingListItemModel) -> Unit)? = null
) : SettingListItemModel {

    /**
     * LoadingListItemHolder sets this after the first bind. It only resets when a new model
     * instance is used.
     */
    var triggered = false

    override val type: Int
        get() = ViewModelEnum.Loading.ordinal

    override fun createViewHolder(
        context: Context,
        parent: ViewGroup
    ): SettingViewHolder = LoadingListItemHolder(createView(context, parent, R.layout.item_loading))
}
