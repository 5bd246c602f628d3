/*
 * Builds the e-book search filter panel from view_ebook_filter and forwards user choices to a
 * DynamicFilterListener. Callers add Classify tokens. The two year fields share one watcher that
 * sends both texts as a pair. The is-buy button flips isAllContentSelected and then reports it
 * through onIsBuyClicked.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.search.filter.DynamicFilterListener
import com.google.android.flexbox.FlexboxLayout

class EBookFilterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private var isBuyContainer: ViewGroup? = null
    private var buttonImage: ImageView? = null
    private var flexLayout: FlexboxLayout? = null
    private var pubStart: EditText? = null
    private var pubEnd: EditText? = null
    var listener: DynamicFilterListener? = null

    /**
     * Reads both fields on any change, so the pair holds the current start and end text; missing
     * fields give empty strings.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val pubStart = pubStart?.text?.toString() ?: ""
            val pubEnd = pubEnd?.text?.toString() ?: ""
            listener?.onPublishDateChanged(Pair(pubStart, pubEnd))
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Setting this from code only changes the check image; the listener hears of it only through a
     * click.
     */
    var isAllContentSelected: Boolean = false
        set(value) {
            field = value
            println("value:${value}")
            buttonImage?.setImageResource(
                when (value) {
                    true -> R.drawable.icon_module4_check_h
                    false -> R.drawable.icon_module4_check_n
                }
            )
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ebook_filter, this, true)
        isBuyContainer = findViewById(R.id.is_buy_button)
        buttonImage = findViewById(R.id.all_content_image)
        flexLayout = findViewById(R.id.group_id_filter_container)
        pubStart = findViewById(R.id.publication_year_start)
        pubEnd = findViewById(R.id.publication_year_end)

        pubStart?.addTextChangedListener(textWatcher)
        pubEnd?.addTextChangedListener(textWatcher)
        // Flips first, then sends the new value, so a click starting from false sends true.
        isBuyContainer?.setOnClickListener {
            isAllContentSelected = !isAllContentSelected
            listener?.onIsBuyClicked(isAllContentSelected)
        }
    }

    /**
     * Appends one token per call for a Classify group and forwards its toggle as onGroupIdSelected
     * with the group id; earlier tokens stay.
     */
    fun addToken(classify: Classify, isSelected: Boolean) {
        flexLayout?.let {
            val groupToken = GroupTokenView(context)
            groupToken.groupId = classify.groupId
            groupToken.groupName = classify.groupName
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
     * Each setText triggers the watcher, so the listener receives two date callbacks, the first
     * pairing the new start with the old end.
     */
    fun applyPublicationDate(start: String, end: String) {
        pubStart?.setText(start, TextView.BufferType.EDITABLE)
        pubEnd?.setText(end, TextView.BufferType.EDITABLE)
    }
}
