/*
 * Models one followed-journal row of the settings list and adds adapter helpers for a multi-select
 * mode. Each model keeps its own checked and selector-shown flags, which WatchlistViewHolder reads
 * on bind and writes on taps. toggleSelectors switches the mode for every watch-list row, and
 * getSelectedWatchList later collects the docIds of the checked rows.
 */
package com.bravonor.airitireader.settings.watchlist

import android.content.Context
import android.view.ViewGroup

import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.model.FollowedJournal
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder

class WatchListItemModel(
    override val type: Int,
    var isChecked: Boolean = false,
    var isSelectorShown: Boolean = false,
    val journal: FollowedJournal,
    val onClickCallback: (docId: String) -> Unit,
    val onSelectionUpdated: () -> Unit
) : SettingListItemModel {
    override fun createViewHolder(context: Context, parent: ViewGroup): SettingViewHolder {
        return WatchlistViewHolder(
            context,
            createView(context, parent, R.layout.item_watch_list_record)
        )
    }
}

/**
 * Hiding the selectors also clears each row's check, so the next selection starts empty; rows of
 * other model types are left alone.
 */
fun GenericAdapter<SettingViewHolder>.toggleSelectors() {
    resultList.forEach {
        if (it is WatchListItemModel) {
            if (it.isSelectorShown) {
                it.isChecked = false
            }
            it.isSelectorShown = !it.isSelectorShown
        }
    }
    // Rebinds every row so each holder picks up the new selector visibility.
    notifyItemRangeChanged(0, resultList.size)
}

/**
 * Rows of other types, unchecked rows and journals with a null docId yield nothing; the result
 * keeps resultList order.
 */
fun GenericAdapter<SettingViewHolder>.getSelectedWatchList(): List<String> {
    return resultList.mapNotNull {
        val journal = (it as? WatchListItemModel)?.journal
        val docId = journal?.docId
        if (it is WatchListItemModel && it.isChecked && docId != null) {
            docId
        } else null
    }
}
