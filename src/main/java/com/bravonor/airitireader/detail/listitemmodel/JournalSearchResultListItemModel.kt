/*
 * Carries one search hit's title, issue, highlight keyword, id and click callback, and inflates
 * item_journal_search_result into a JournalSearchResultListItemHolder that draws it.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R

/**
 * 期刊搜尋結果
 */
class JournalSearchResultListItemModel(
    val title: String,
    val issue: String,
    val keyword: String,
    val id: String,
    val callback: (JournalSearchResultListItemModel) -> Unit
) : DetailListItemModel {

    /**
     * Taken from the enum ordinal, so reordering ViewHolderType changes this number.
     */
    override val type: Int
        get() = ViewHolderType.SearchResult.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_journal_search_result)
        return JournalSearchResultListItemHolder(view)
    }
}
