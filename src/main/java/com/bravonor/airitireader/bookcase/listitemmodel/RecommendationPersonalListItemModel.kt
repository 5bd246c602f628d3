/*
 * Holds the favorites shown in the personal recommendation row plus the tap callback, and inflates
 * view_bookcase_recomendation_personal into a RecommendationPersonalListItemHolder.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.content.Context
import android.view.ViewGroup
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Favorite

class RecommendationPersonalListItemModel(
    val contents: List<Favorite>,
    val selectedPersonal: Set<String>,
    val onClickHandler:(Favorite)->Unit
) : BookcaseListItemModel {
    /**
     * Derived from the enum ordinal, so moving RecommendPersonal within ListItemModelType changes
     * this row's view type.
     */
    override val type: Int get() = ListItemModelType.RecommendPersonal.ordinal

    override fun createViewHolder(context: Context, parent: ViewGroup): BookcaseViewHolder {
        return RecommendationPersonalListItemHolder(createView(context, parent, R.layout.view_bookcase_recomendation_personal))
    }
}
