/*
 * Builds an article search filter panel from the view_article_filter layout and reports each user
 * choice to a DynamicFilterListener. After construction, callers fill it by adding group tokens
 * from Facet data and the fixed publication-type and language tokens. Each token is a
 * GroupTokenView whose toggle is forwarded with its id. Both year fields share one TextWatcher, so
 * an edit in either sends the current start and end text together. The all-content button flips
 * isAllContentSelected, which keeps the check image in step, then notifies the listener.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.Facet
import com.bravonor.airitireader.search.filter.DynamicFilterListener
import com.google.android.flexbox.FlexboxLayout

class ArticleFilterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * Looked up once in init and nullable, so a layout without one of these ids leaves that
     * feature inert.
     */
    private var allContentShow: ViewGroup? = null
    private var buttonImage: ImageView? = null
    private var groupFlexLayout: FlexboxLayout? = null
    private var publicationTypeFlexLayout: FlexboxLayout? = null
    private var langFilterContainer: FlexboxLayout? = null
    private var pubStart: EditText? = null
    private var pubEnd: EditText? = null
    private var groupFilterContainer: ViewGroup? = null
    var listener: DynamicFilterListener? = null

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Reads both fields instead of using s, so the pair always holds current start and end
        // text whichever changed; a missing field gives an empty string.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val pubStart = pubStart?.text?.toString() ?: ""
            val pubEnd = pubEnd?.text?.toString() ?: ""
            listener?.onPublishDateChanged(Pair(pubStart, pubEnd))
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * The setter only swaps the check image between the h and n drawables and never calls the
     * listener, so setting it from code restores state silently.
     */
    var isAllContentSelected: Boolean = false
        set(value) {
            field = value
            buttonImage?.setImageResource(
                when (value) {
                    true -> R.drawable.icon_module4_check_h
                    false -> R.drawable.icon_module4_check_n
                }
            )
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_article_filter, this, true)
        allContentShow = findViewById(R.id.all_content_button)
        buttonImage = findViewById(R.id.all_content_image)
        groupFlexLayout = findViewById(R.id.group_id_filter_container)
        publicationTypeFlexLayout = findViewById(R.id.publication_id_filter_container)
        langFilterContainer = findViewById(R.id.lang_filter_container)
        pubStart = findViewById(R.id.publication_year_start)
        pubEnd = findViewById(R.id.publication_year_end)
        groupFilterContainer = findViewById(R.id.group_filter_container)

        pubStart?.addTextChangedListener(textWatcher)
        pubEnd?.addTextChangedListener(textWatcher)
        // Toggles first, then notifies, so the listener gets the new value: starting from false,
        // one click sends true.
        allContentShow?.setOnClickListener {
            isAllContentSelected = !isAllContentSelected
            listener?.onAllContentClicked(isAllContentSelected)
        }
    }

    fun hideGroupIdSection() {
        groupFilterContainer?.visibility = View.GONE
    }

    /**
     * Appends one token per call and never clears the flexbox, so callers add each facet once; a
     * toggle is forwarded as onGroupIdSelected with the facet id string.
     */
    fun addGroupToken(facet: Facet, isSelected: Boolean) {
        groupFlexLayout?.let {
            val groupToken = GroupTokenView(context)
            groupToken.groupId = facet.id
            groupToken.groupName = facet.name
            groupToken.isTokenSelected = isSelected
            groupToken.listener = object : GroupTokenView.Listener {
                override fun onTokenToggled(isSelected: Boolean, groupId: String, groupName: String) {

                    listener?.onGroupIdSelected(isSelected, groupId)
                }
            }
            it.addView(groupToken)
        }
    }

    /**
     * Adds three fixed tokens with ids "1" to "3"; one starts selected when its id appears in
     * selectedPublicationTypes, so listOf("2") selects only the second.
     */
    fun addPublicationToken(selectedPublicationTypes: List<String>) {
        publicationTypeFlexLayout?.let {
            val toggle = object : GroupTokenView.Listener {
                override fun onTokenToggled(isSelected: Boolean, groupId: String, groupName: String) {
                    // Ids are numeric strings, so toInt() turns "3" into 3 for the listener.
                    listener?.onPublicationTypeSelected(isSelected, groupId.toInt())
                }
            }
            val token1 = GroupTokenView(it.context)
            token1.groupId = "1"
            token1.groupName = "期刊論文"
            token1.isTokenSelected = selectedPublicationTypes.contains("1")
            token1.listener = toggle
            it.addView(token1)
            val token2 = GroupTokenView(it.context)
            token2.groupId = "2"
            token2.groupName = "會議論文"
            token2.isTokenSelected = selectedPublicationTypes.contains("2")
            token2.listener = toggle
            it.addView(token2)
            val token3 = GroupTokenView(it.context)
            token3.groupId = "3"
            token3.groupName = "碩博士論文"
            token3.isTokenSelected = selectedPublicationTypes.contains("3")
            token3.listener = toggle
            it.addView(token3)
        }
    }

    /**
     * Same pattern with four language tokens, ids "1" to "4", reported to onLanguageSelected as
     * integers.
     */
    fun addLangToken(selectedLanguages: List<String>) {
        langFilterContainer?.let {
            val toggle = object : GroupTokenView.Listener {
                override fun onTokenToggled(isSelected: Boolean, groupId: String, groupName: String) {
                    listener?.onLanguageSelected(isSelected, groupId.toInt())
                }
            }
            val token1 = GroupTokenView(it.context)
            token1.groupId = "1"
            token1.groupName = "繁體中文"
            token1.isTokenSelected = selectedLanguages.contains("1")
            token1.listener = toggle
            it.addView(token1)
            val token2 = GroupTokenView(it.context)
            token2.groupId = "2"
            token2.groupName = "簡體中文"
            token2.isTokenSelected = selectedLanguages.contains("2")
            token2.listener = toggle
            it.addView(token2)
            val token3 = GroupTokenView(it.context)
            token3.groupId = "3"
            token3.groupName = "英文"
            token3.isTokenSelected = selectedLanguages.contains("3")
            token3.listener = toggle
            it.addView(token3)
            val token4 = GroupTokenView(it.context)
            token4.groupId = "4"
            token4.groupName = "其他語言"
            token4.isTokenSelected = selectedLanguages.contains("4")
            token4.listener = toggle
            it.addView(token4)
        }
    }

    /**
     * Each setText fires the shared watcher, so the listener gets two date callbacks: the first
     * pairs the new start with the old end.
     */
    fun applyPublicationDate(start: String, end: String) {
        pubStart?.setText(start, TextView.BufferType.EDITABLE)
        pubEnd?.setText(end, TextView.BufferType.EDITABLE)
    }
}
