/*
 * Drives a two-tab row that switches between the ISSUES and INFO sections. A click on an Entry
 * first marks that entry selected and repaints it. The holder then clears the previously selected
 * entry and tells the model, which records the new section and calls stateUpdateListener only when
 * it changed. On each bind the holder copies the model's selectedSection into the entries, so the
 * selection survives rebinding. A bind must come before any click, because the holder reaches its
 * model through a lateinit field.
 */
package com.bravonor.airitireader.detail.listitemmodel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.utils.invisible
import com.bravonor.airitireader.utils.visible
import java.lang.ref.WeakReference

/**
 * 頁籤列表
 */
class JournalSectionListItemModel(
    var selectedSection: Section = Section.ISSUES,
    val stateUpdateListener: (Section) -> Unit
) : DetailListItemModel {

    override val type: Int
        get() = ViewHolderType.Section.ordinal

    /**
     * Weak, so keeping the model does not stop the bound holder and its views from being garbage
     * collected.
     */
    var holder: WeakReference<JournalSectionListItemHolder>? = null

    fun updateViewHolder(vh: JournalSectionListItemHolder) {
        holder = WeakReference(vh)
    }

    fun onSelection(section: Section) {
        // Selecting the current section again is ignored, so the listener fires once per change.
        if (selectedSection != section) {
            selectedSection = section
            stateUpdateListener.invoke(section)
        }
    }

    override fun createViewHolder(context: Context, parent: ViewGroup): DetailViewHolder {
        val view = createView(context, parent, R.layout.item_journal_detail_section)
        return JournalSectionListItemHolder(view)
    }

    class JournalSectionListItemHolder(itemView: View) : DetailViewHolder(itemView) {

        private lateinit var model: JournalSectionListItemModel
        private val entries: List<Entry>

        init {
            // Built once per holder; each entry looks up its own views inside itemView and reports
            // clicks to onSelected.
            entries = listOf(
                    Entry("所有卷期", Section.ISSUES, R.id.issues_l, R.id.issues_r, R.id.issues, itemView,
                            this::onSelected),
                    Entry("基本資料", Section.INFO, R.id.info_l, R.id.info_r, R.id.info, itemView, this::onSelected)
            )
        }

        override fun onBind(metadata: Any, viewModel: DetailListItemModel) {
            viewModel as JournalSectionListItemModel

            this.model = viewModel
            this.model.updateViewHolder(this)

            // 將選中的 section 更新 entry 的顯示
            entries.forEach {
                if (it.section == this.model.selectedSection) {
                    it.selected = true
                } else {
                    it.selected = false
                }
            }
        }

        fun onSelected(entry: Entry) {
            // The clicked entry has already set itself selected, so this finds the entry it
            // replaces; with two entries there is at most one.
            entries.firstOrNull {
                it.selected && it != entry
            }?.selected = false

            model.onSelection(entry.section)
        }

        class Entry(
                val title: String,
                val section: Section,
                triggerViewLeftId: Int,
                triggerViewRightId: Int,
                viewId: Int,
                parentView: View,
                private val onSelectedCallback: (Entry) -> Unit
        ) : View.OnClickListener {

            private val view: View
            private val triggerViewLeft : View
            private val triggerViewRight : View
            private val titleView: TextView
            private val selectedView: View

            /**
             * The setter repaints on every assignment, even when the value is unchanged.
             */
            var selected: Boolean = false
                set(value) {
                    field = value
                    updateUi()
                }

            init {
                view = parentView.findViewById(viewId)
                triggerViewLeft = parentView.findViewById(triggerViewLeftId)
                triggerViewRight = parentView.findViewById(triggerViewRightId)
                titleView = view.findViewById(R.id.title)
                selectedView = view.findViewById(R.id.selected)
                titleView.text = title

                // The main view and both side trigger views share one handler, so a tap on any of
                // the three selects this tab.
                view.setOnClickListener(this)
                triggerViewLeft.setOnClickListener(this)
                triggerViewRight.setOnClickListener(this)
            }

            fun updateUi() {
                titleView.text = title

                if (selected) {
                    titleView.isSelected = true
                    titleView.setTextColor(view.resources.getColor(R.color.colorPrimary))
                    visible(selectedView)
                } else {
                    titleView.isSelected = false
                    titleView.setTextColor(view.resources.getColor(R.color.journal_section_unselected))
                    invisible(selectedView)
                }
            }

            /**
             * Taps on the tab that is already selected do nothing.
             */
            override fun onClick(v: View) {
                if (!selected) {
                    selected = true
                    onSelectedCallback.invoke(this)
                }
            }
        }
    }
}
