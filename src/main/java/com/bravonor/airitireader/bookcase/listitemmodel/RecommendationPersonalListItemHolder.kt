/*
 * Shows the personal recommendation row as a titled horizontal list of compact favorite cards,
 * nested in the bookcase list. The init block runs once per holder and fixes the title, horizontal
 * layout, adapter and edge spacing. onBind only swaps the adapter's list, wrapping each Favorite
 * from the model so that taps reach the model's onClickHandler.
 */
package com.bravonor.airitireader.bookcase.listitemmodel

import android.graphics.Rect
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericMutableAdapter
import com.bravonor.airitireader.list.ListItemModel

internal class RecommendationPersonalListItemHolder(itemView: View) : BookcaseViewHolder(itemView) {

    private val subListView = itemView.findViewById<RecyclerView>(R.id.horizontal_list)
    private val rowTitle = itemView.findViewById<AppCompatTextView>(R.id.row_title)

    private val adapter = GenericMutableAdapter<BookcaseViewHolder>(subListView.context).apply {
        registerViewHolderFactory(0, CompactFavoriteListItemHolderFactory)
    }

    init {
        rowTitle.text = "個人推薦"
        subListView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        subListView.adapter = adapter

        // Added once here rather than on each bind, so the spacing decoration never piles up on
        // recycled holders.
        val dimen = itemView.resources.getDimensionPixelSize(R.dimen.bookcase_recommendation_personal_margin)
        subListView.addItemDecoration(SpacesItemDecoration(dimen))
    }

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        with(viewModel as RecommendationPersonalListItemModel) {
            // An empty contents list leaves the row with its title and no cards.
            adapter.resultList = (mutableListOf<ListItemModel<BookcaseViewHolder>>().apply {
                this@with.contents.forEach {
                    add(CompactFavoriteListItemModel(it) { favorite ->
                        onClickHandler(favorite)
                    })
                }
            })
        }
    }

    // Adds spacing before the first item and after the last item only.
    private class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Example with 3 items: position 0 gets left=space, right=0; position 2 gets left=0,
         * right=space; position 1 keeps the offsets it was given.
         */
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // True when this view sits at the last adapter position of the current state.
            val lastIndex = parent.getChildAdapterPosition(view) == state.itemCount - 1
            if (lastIndex) {
                outRect.left = 0
                outRect.right = space
            }
            // With a single item both checks match, so left becomes space and right keeps the
            // space set by the last-item branch.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = space
                if (!lastIndex) outRect.right = 0
            }
        }
    }
}
