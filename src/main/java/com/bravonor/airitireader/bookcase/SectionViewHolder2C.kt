/*
 * Shows two bookcase section tabs, where each Entry2C ties a title view, a selection marker and
 * left and right trigger views in the item view to one Section2C. A click selects the entry, and
 * the holder clears the other entry and passes the section to a SectionListItemModel2C. onBind
 * sets that model, links it back weakly and redraws both tabs from its selected section.
 */
package com.bravonor.airitireader.bookcase

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseListItemModel
import com.bravonor.airitireader.bookcase.listitemmodel.BookcaseViewHolder
import java.lang.ref.WeakReference

class SectionViewHolder2C(itemView: View) :
    BookcaseViewHolder(itemView) {

    private val entries = listOf(
        Entry2C("最近閱讀", Section2C.RECENT,
            R.id.bookshelf_recent_l_2c, R.id.bookshelf_recent_r_2c, R.id.bookshelf_recent_2c,
            itemView, ::onSelected),
        Entry2C("書檔清單", Section2C.BOOKS,
            R.id.bookshelf_books_l_2c, R.id.bookshelf_books_r_2c, R.id.bookshelf_books_2c,
            itemView, ::onSelected)
    )

    override fun onBind(metadata: Any, viewModel: BookcaseListItemModel) {
        // The cast fails with ClassCastException for any other model type, and binding must happen
        // before a click reaches onSelected, which reads the lateinit model.
        this.viewModel = viewModel as SectionListItemModel2C

        this.viewModel.holder = WeakReference(this)
        this.viewModel.updateViewHolder(this)
        // Only the matching entry is forced on, and the other keeps its current flag and is just
        // redrawn.
        entries.forEach { entry ->
            if (entry.section == this.viewModel.selectedSection) entry.selected = true
            else entry.updateUi()
        }
    }

    private lateinit var viewModel: SectionListItemModel2C

    /**
     * With two entries, this turns off the other tab if it was on and then reports the newly
     * chosen section.
     */
    private fun onSelected(entry: Entry2C) {
        entries.find { it.selected && it != entry }?.let { it.selected = false }
        viewModel.onSelection(entry.section)
    }

    class Entry2C(
        val title: String,
        val section: Section2C,
        triggerViewLeftId: Int, triggerViewRightId: Int,
        viewId: Int, parentView: View,
        private val onSelectedCallback: (Entry2C) -> Unit
    ) : View.OnClickListener {

        var selected: Boolean = false
            set(value) {
                field = value
                updateUi()
            }

        /**
         * The title and marker are looked up inside this view, while the triggers come from the
         * parent item view.
         */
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
            // Clicks on the current tab are ignored, so the model is not told again about the same
            // section.
            if (!selected) {
                selected = true
                onSelectedCallback(this)
            }
        }
    }

}
