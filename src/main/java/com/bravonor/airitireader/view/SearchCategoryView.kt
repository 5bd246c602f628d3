/*
 * A three-tab search category bar with two filter slots whose key labels and option lists depend
 * on the selected tab. Every tab change goes through the tabPosition setter. It clears the shown
 * filter values when the tab actually changes, restyles all three tabs, swaps the filter key
 * labels and notifies the listener. Tapping a filter value opens an options dialog for the current
 * tab and hands the listener only a code. The displayed value text changes only through the public
 * set...FrontValues methods, which map those codes back to labels. The selected tab is kept across
 * state saving inside a Bundle that wraps the superclass state.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.bravonor.airitireader.R

class SearchCategoryView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    enum class TabPosition {
        LEFT,
        MIDDLE,
        RIGHT
    }

    interface Listener {

        fun onTabSelected(position: TabPosition)

        fun onFilterButtonClicked()

        fun onLeftFilterSet(filterValue: String)

        fun onRightFilterSet(filterValue: Int)

    }

    /**
     * Assigning a listener immediately reports the current tab, so a newly attached listener
     * starts in sync without waiting for a tap.
     */
    var tabSelectionListener: Listener? = null
        set(value) {
            field = value
            value?.onTabSelected(tabPosition)
        }

    var tabPosition: TabPosition = TabPosition.LEFT
        set(value) {
            // Only a real change clears the displayed values, because one tab's codes mean nothing
            // on another. Reassigning the same tab keeps them but still restyles and notifies.
            if (field != value) {
                clearFilterValues()
            }
            field = value
            context?.let {
                // Each branch marks exactly one tab as checked with white text and the other two
                // as unchecked. It then loads that tab's filter key labels.
                when (tabPosition) {
                    TabPosition.LEFT -> {
                        leftTab?.setBackgroundResource(R.drawable.background_checked_category_left)
                        middleTab?.setBackgroundResource(R.drawable.background_unchecked_category_middle)
                        rightTab?.setBackgroundResource(R.drawable.background_unchecked_category_right)
                        setFocusText(it, leftTab, true)
                        setFocusText(it, middleTab, false)
                        setFocusText(it, rightTab, false)
                        setEbookFrontFilterKey()
                    }
                    TabPosition.MIDDLE -> {
                        leftTab?.setBackgroundResource(R.drawable.background_unchecked_category_left)
                        middleTab?.setBackgroundResource(R.drawable.background_checked_category_middle)
                        rightTab?.setBackgroundResource(R.drawable.background_unchecked_category_right)
                        setFocusText(it, leftTab, false)
                        setFocusText(it, middleTab, true)
                        setFocusText(it, rightTab, false)
                        setArticleFrontFilterKey()
                    }
                    TabPosition.RIGHT -> {
                        leftTab?.setBackgroundResource(R.drawable.background_unchecked_category_left)
                        middleTab?.setBackgroundResource(R.drawable.background_unchecked_category_middle)
                        rightTab?.setBackgroundResource(R.drawable.background_checked_category_right)
                        setFocusText(it, leftTab, false)
                        setFocusText(it, middleTab, false)
                        setFocusText(it, rightTab, true)
                        setJournalFrontFilterKey()
                    }
                }
                // The listener runs after restyling, so it sees the final state. It fires on every
                // assignment, including one that repeats the current tab.
                tabSelectionListener?.onTabSelected(tabPosition)
            }
        }

    private var leftTab: TextView? = null
    private var middleTab: TextView? = null
    private var rightTab: TextView? = null

    private var additionalFilter: ImageView? = null
    private var filterField1: TextView? = null
    private var filterField2: TextView? = null
    private var filterValue1: TextView? = null
    private var filterValue2: TextView? = null

    /**
     * The tabPosition initializer does not run the setter. Init therefore sets no tab backgrounds
     * or colours and does not notify, and only the key labels are set for the default LEFT tab.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_search_category_tab, this, true)
        leftTab = findViewById<TextView>(R.id.left_category).apply {
            setOnClickListener {
                // The guard stops a tap on the already selected tab from re-running the setter, so
                // there is no redundant restyle or listener call.
                if (tabPosition != TabPosition.LEFT) {
                    tabPosition = TabPosition.LEFT
                }
            }
        }
        middleTab = findViewById<TextView>(R.id.middle_category).apply {
            setOnClickListener {
                if (tabPosition != TabPosition.MIDDLE) {
                    tabPosition = TabPosition.MIDDLE
                }
            }
        }
        rightTab = findViewById<TextView>(R.id.right_category).apply {
            setOnClickListener {
                if (tabPosition != TabPosition.RIGHT) {
                    tabPosition = TabPosition.RIGHT
                }
            }
        }
        additionalFilter = findViewById<ImageView>(R.id.additional_filter_button).apply {
            setOnClickListener {
                tabSelectionListener?.onFilterButtonClicked()
            }
        }
        filterField1 = findViewById<TextView>(R.id.filter_field_1_key)
        filterField2 = findViewById<TextView>(R.id.filter_field_2_key)
        filterValue1 = findViewById<TextView>(R.id.filter_field_1_value).apply {
            setOnClickListener {
                // The tab is read at click time, so the dialog always matches the tab currently
                // shown.
                openLeftOptionDialog(tabPosition)
            }
        }
        filterValue2 = findViewById<TextView>(R.id.filter_field_2_value).apply {
            setOnClickListener {
                openRightOptionDialog(tabPosition)
            }
        }
        setEbookFrontFilterKey()
    }

    /**
     * The option array is chosen per tab, and the tapped index is then translated into a string
     * code for the listener.
     */
    private fun openLeftOptionDialog(tabPosition: TabPosition) {
        val leftOptionsRes =
            when (tabPosition) {
                TabPosition.LEFT -> {
                    R.array.ebook_filter_left
                }
                TabPosition.RIGHT -> {
                    R.array.journal_filter_left
                }
                TabPosition.MIDDLE -> {
                    R.array.article_filter_left
                }
            }
        AlertDialog.Builder(context)
            .setItems(leftOptionsRes) { _, which ->
                val optionValue =
                    when (tabPosition) {
                        TabPosition.LEFT -> {
                            // The arrays must list options in this order. For example, index 1 on
                            // LEFT gives "Title". Index 0, or any other unmatched index, falls
                            // back to the default code ("All", or "TitleOrAuthor" for MIDDLE).
                            when (which) {
                                1 -> "Title"
                                2 -> "Author"
                                else -> "All"
                            }
                        }
                        TabPosition.RIGHT -> {
                            when (which) {
                                1 -> "Title"
                                2 -> "Publisher"
                                else -> "All"
                            }
                        }
                        TabPosition.MIDDLE -> {
                            when (which) {
                                1 -> "Keyword"
                                2 -> "Summary"
                                else -> "TitleOrAuthor"
                            }
                        }
                    }
                // Only the code is reported, and filterValue1 is not updated here. The label
                // appears once setEbookFrontValues or a sibling method is called with that code.
                tabSelectionListener?.onLeftFilterSet(optionValue)
            }
            .show()
    }

    /**
     * LEFT and RIGHT share one array. Only MIDDLE has its own right-side options.
     */
    private fun openRightOptionDialog(tabPosition: TabPosition) {
        val rightOptionsRes =
            when (tabPosition) {
                TabPosition.LEFT -> {
                    R.array.ebook_journal_filter_right
                }
                TabPosition.RIGHT -> {
                    R.array.ebook_journal_filter_right
                }
                TabPosition.MIDDLE -> {
                    R.array.article_filter_right
                }
            }
        AlertDialog.Builder(context)
            .setItems(rightOptionsRes) { _, which ->
                tabSelectionListener?.onRightFilterSet(if (which == 0) 1 else 2)
            }
            .show()
    }

    /**
     * This sets the same two strings as setEbookFrontFilterKey, so LEFT and RIGHT show identical
     * key labels.
     */
    private fun setJournalFrontFilterKey() {
        context?.let {
            filterField1?.text = it.getString(R.string.ebook_journal_filter_left_front)
            filterField2?.text = it.getString(R.string.ebook_journal_filter_right_front)
        }
    }

    private fun setArticleFrontFilterKey() {
        context?.let {
            filterField1?.text = it.getString(R.string.article_filter_left_front)
            filterField2?.text = it.getString(R.string.article_filter_right_front)
        }
    }

    private fun setEbookFrontFilterKey() {
        context?.let {
            filterField1?.text = it.getString(R.string.ebook_journal_filter_left_front)
            filterField2?.text = it.getString(R.string.ebook_journal_filter_right_front)
        }
    }

    /**
     * A null component leaves its field untouched, and an unrecognised code blanks it. For
     * example, Pair(null, 2) keeps the left text and sets the right one to "出版時間".
     */
    fun setEbookFrontValues(filterValues: Pair<String?, Int?>) {
        filterValues.first?.let {
            filterValue1?.text =
                when (it) {
                    "All" -> "全部欄位"
                    "Title" -> "書名"
                    "Author" -> "作者"
                    else -> ""
                }
        }
        filterValues.second?.let {
            filterValue2?.text =
                when (it) {
                    1 -> "相關度"
                    2 -> "出版時間"
                    else -> ""
                }
        }
    }

    /**
     * This uses the same mapping rules as setEbookFrontValues but with the RIGHT tab's left-side
     * codes, including "Publisher".
     */
    fun setJournalFrontValues(filterValues: Pair<String?, Int?>) {
        filterValues.first?.let {
            filterValue1?.text =
                when (it) {
                    "All" -> "全部"
                    "Title" -> "刊名"
                    "Publisher" -> "出版單位"
                    else -> ""
                }
        }
        filterValues.second?.let {
            filterValue2?.text =
                when (it) {
                    1 -> "相關度"
                    2 -> "出版時間"
                    else -> ""
                }
        }
    }

    /**
     * This takes the MIDDLE tab's left-side codes. Its default left code is "TitleOrAuthor", not
     * "All".
     */
    fun setArticleFrontValues(articleLeftRightFilter: Pair<String?, Int?>) {
        articleLeftRightFilter.first?.let {
            filterValue1?.text =
                when (it) {
                    "Keyword" -> "關鍵字"
                    "Summary" -> "摘要"
                    "TitleOrAuthor" -> "篇名/作者"
                    else -> ""
                }
        }
        articleLeftRightFilter.second?.let {
            filterValue2?.text =
                when (it) {
                    1 -> "相關度"
                    2 -> "出版時間"
                    else -> ""
                }
        }
    }

    /**
     * The tab setter calls this on every real tab change. It is public, so callers can also reset
     * the value texts directly.
     */
    fun clearFilterValues() {
        filterValue1?.text = ""
        filterValue2?.text = ""
    }

    /**
     * The tab is stored next to the superclass state under separate keys, so both can be pulled
     * apart again on restore.
     */
    override fun onSaveInstanceState(): Parcelable {
        return Bundle().apply {
            putParcelable(SUPER_STATE_KEY, super.onSaveInstanceState())
            putSerializable(SELECTED_TAB_KEY, tabPosition)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var superInstanceState = state
        // Only a Bundle is unpacked. Any other state is passed straight to the superclass.
        if (state is Bundle) {
            (state.getSerializable(SELECTED_TAB_KEY) as? TabPosition)?.let {
                // Going through the setter restyles the tabs and notifies the listener. It clears
                // the values only if the restored tab differs from the current one.
                tabPosition = it
            }
            superInstanceState = state.getParcelable(SUPER_STATE_KEY)
        }
        super.onRestoreInstanceState(superInstanceState)
    }

    private fun setFocusText(
        context: Context,
        targetTextView: TextView?,
        isFocused: Boolean
    ) {
        // A missing view is skipped rather than failing.
        targetTextView ?: return
        targetTextView.setTextColor(
            ContextCompat.getColor(
                context,
                if (isFocused) {
                    R.color.white
                } else {
                    R.color.search_tab_color
                }
            )
        )
    }

    /**
     * true selects icon_module4_filter_h and false selects icon_module4_filter_n.
     */
    fun setFilterImage(isModified: Boolean) {
        additionalFilter?.setImageResource(
            if (isModified) {
                R.drawable.icon_module4_filter_h
            } else {
                R.drawable.icon_module4_filter_n
            }
        )
    }

    /**
     * These keys only need to differ from each other, because they live in the Bundle that this
     * view creates.
     */
    companion object {
        const val SELECTED_TAB_KEY = "selected_state_key"
        const val SUPER_STATE_KEY = "super_state_key"
    }
}
