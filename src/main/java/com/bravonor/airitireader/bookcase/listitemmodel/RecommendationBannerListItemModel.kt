/*
 * Pairs a RecommendationBanner with its click callback, and inflates item_banner into a
 * RecommendationBannerListItemHolder whenever the list needs a new row.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.RecommendationBanner

class RecommendationBannerListItemModel(
    val item: RecommendationBanner,
    val onClickListener:(RecommendationBanner)->Unit
) : BookcaseListItemModel {
    /**
     * Tied to the enum position, so moving RecommendBanner alters the view type.
     */
    override val type: Int get() = ListItemModelType.RecommendBanner.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return RecommendationBannerListItemHolder(createView(context, parent, R.layout.item_banner))
    }
}
