/*
 * Shows a keyword recommendation as a horizontally paged carousel nested inside the bookcase list.
 * The constructor sets up a horizontal layout, a private adapter that builds entry holders for
 * view type 0, and a PagerSnapHelper. Each bind adds a page-indicator decoration and rebuilds the
 * adapter's list from the keyword's docs. Recycling removes that decoration again.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericMutableAdapter
import com.bravonor.airitireader.list.ListItemModel

internal class RecommendationKeywordListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {

    private val subListView = itemView.findViewById<RecyclerView>(R.id.horizontal_list)
    /**
     * Assigned only in onBind, so onRecycled depends on a bind having happened first.
     */
    private lateinit var circlePagerIndicatorDecoration: CirclePagerIndicatorDecoration
    private val adapter = GenericMutableAdapter<BookcaseViewHolder>(subListView.context).apply {
        registerViewHolderFactory(0, RecommendationKeywordEntryListItemHolderFactory)
    }

    init {
        subListView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        subListView.adapter = adapter

        // Makes flings settle on a single entry at a time, like a pager.
        val snapHelper = PagerSnapHelper()

        snapHelper.attachToRecyclerView(subListView)

    }

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        with(viewModel as RecommendationKeywordListItemModel) {
            circlePagerIndicatorDecoration = CirclePagerIndicatorDecoration(itemView.context, this.isTabletMode)
            subListView.addItemDecoration(circlePagerIndicatorDecoration)

            // A null docs list yields an empty carousel.
            adapter.resultList = (mutableListOf<ListItemModel<BookcaseViewHolder>>().apply {
                recommendationKeyword.docs?.forEach {
                    add(RecommendationKeywordEntryListItemModel(it, onClickHandler))
                }
            })
        }
    }

    override fun onRecycled() {
        super.onRecycled()
        // Without this removal, each rebind would stack another indicator on the same
        // RecyclerView.
        subListView.removeItemDecoration(circlePagerIndicatorDecoration)
    }
}
