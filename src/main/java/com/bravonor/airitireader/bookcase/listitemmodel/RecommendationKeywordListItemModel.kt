/*
 * Carries the data for a keyword carousel row: the RecommendationKeyword whose docs become
 * entries, the tablet flag passed to the page-indicator decoration, and the callback that every
 * entry forwards taps to. It inflates view_recommendation_keyword.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.RecommendationKeyword
import com.bravonor.airitireader.api.RecommendationKeywordDoc

class RecommendationKeywordListItemModel(
    val recommendationKeyword: RecommendationKeyword,
    val selectedKeyword: Set<String>,
    val isTabletMode: Boolean,
    val onClickHandler:(RecommendationKeywordDoc)->Unit
) : BookcaseListItemModel {
    override val type: Int get() = ListItemModelType.RecommendKeyword.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return RecommendationKeywordListItemHolder(createView(context, parent, R.layout.view_recommendation_keyword))
    }
}
