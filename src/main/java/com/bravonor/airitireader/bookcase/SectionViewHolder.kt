/*
 * Drives a row of bookcase section tabs, where each Entry ties a title view, a selection marker
 * and left and right trigger views in the item view to one Section. A click on any of an entry's
 * views marks it selected. The holder then clears the previously selected entry and reports the
 * section to a SectionListItemModel. onBind must run before a selection reaches the model, because
 * it sets the lateinit model and syncs each entry with the model's selected section.
 */
package com.bravonor.airitireader.bookcase

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import com.bravonor.airitireader.integration.UserAccount
import java.lang.ref.WeakReference

class SectionViewHolder(itemView: View) :
    BookcaseViewHolder(itemView) {

    /**
     * The list is mutable so onBind can append the recommendation entry, and its order is the
     * order in which entries are redrawn and searched.
     */
    val entries = mutableListOf(
        // 最近閱讀
        Entry(
            "最近閱讀", Section.RECENT,
            R.id.bookshelf_recent_l, R.id.bookshelf_recent_r, R.id.bookshelf_recent,
            itemView, ::onSelected
        ),
        // 借閱中
        Entry(
            "借閱中", Section.BORROWED,
            R.id.bookshelf_books_l, R.id.bookshelf_books_r, R.id.bookshelf_books,
            itemView, ::onSelected
        ),
        // 文章清單
        Entry(
            "文章清單", Section.ARTICLES,
            R.id.bookshelf_articles_l, R.id.bookshelf_articles_r, R.id.bookshelf_articles,
            itemView, ::onSelected
        ),
        // 我的收藏
        Entry(
            "我的收藏", Section.FAVORITE,
            R.id.bookshelf_borrowed_l, R.id.bookshelf_borrowed_r, R.id.bookshelf_borrowed,
            itemView, ::onSelected
        )
    )

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // 推薦
        if (UserAccount.getInstance().connectDBStatus == "abcin" &&
            entries.none { it.section == Section.RECOMMENDATION }
        ) {
            entries.add(
                Entry(
                    "推薦", Section.RECOMMENDATION,
                    R.id.bookshelf_recommendation_l, R.id.bookshelf_recommendation_r,
                    R.id.bookshelf_recommendation, itemView, ::onSelected
                )
            )
        }

        // The cast throws ClassCastException if this holder is bound to a model of another type.
        this.viewModel = viewModel as SectionListItemModel
        // The model holds only a weak reference back, so it does not keep this holder alive.
        this.viewModel.holder = WeakReference(this)
        this.viewModel.updateViewHolder(this)

        // Only the entry that matches the model's selected section is set to true, and the others
        // keep their own flag and are just redrawn.
        entries.forEach { entry ->
            if (entry.section == this.viewModel.selectedSection) entry.selected = true
            else entry.updateUi()
        }
    }

    private lateinit var viewModel: SectionListItemModel

    /**
     * Each entry calls this after setting itself selected, and it clears at most one other
     * selected entry so that a single tab stays highlighted after each click.
     */
    fun onSelected(entry: Entry) {
        entries.find { it.selected && it != entry }?.let { it.selected = false }
        viewModel.onSelection(entry.section)
    }

    class Entry(
        val title: String,
        val section: Section,
        triggerViewLeftId: Int, triggerViewRightId: Int,
        viewId: Int, parentView: View,
        private val onSelectedCallback: (Entry) -> Unit
    ) : View.OnClickListener {

        /**
         * The setter redraws the entry on every assignment, even when the value does not change.
         */
        var selected: Boolean = false
            set(value) {
                field = value
                updateUi()
            }

        private val view = parentView.findViewById<View>(viewId)

        private val triggerViewLeft: View = parentView.findViewById(triggerViewLeftId)
        private val triggerViewRight: View = parentView.findViewById(triggerViewRightId)

        private val titleView: TextView = view.findViewById(R.id.title)
        private val selectedView: View = view.findViewById(R.id.selected)

        init {
            titleView.text = title

            view.setOnClickListener(this)
            triggerViewLeft.setOnClickListener(this)
            triggerViewRight.setOnClickListener(this)
        }

        fun updateUi() {
            val context: Context = titleView.context
            titleView.text = title
            titleView.setTextColor(ContextCompat.getColor(context, if (selected) R.color.blue else R.color.grayHalfDark))
            selectedView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        }

        override fun onClick(v: View) {
            // A click on an entry that is already selected does nothing, so the callback fires
            // only when the selection changes.
            if (!selected) {
                selected = true
                onSelectedCallback(this)
            }
        }
    }

}
