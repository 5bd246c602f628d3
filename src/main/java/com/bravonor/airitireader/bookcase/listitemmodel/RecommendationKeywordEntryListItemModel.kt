/*
 * Wraps one RecommendationKeywordDoc and its click callback as a carousel row that inflates
 * item_recommend_keyword into an entry holder.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.RecommendationKeywordDoc

class RecommendationKeywordEntryListItemModel(
    val item: RecommendationKeywordDoc,
    val onClickListener:(RecommendationKeywordDoc)->Unit
) : BookcaseListItemModel {

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return RecommendationKeywordEntryListItemHolder(createView(context, parent, R.layout.item_recommend_keyword))
    }

    /**
     * Fixed at 0 to match the factory key that the keyword carousel's adapter registers for entry
     * holders.
     */
    override val type: Int get() = 0
}
