/*
 * Renders a toggleable text chip. Tapping the inflated container flips isTokenSelected, whose
 * setter restyles the text and background and then notifies the listener. The callback fires only
 * when groupId, groupName and listener are all non-null. A caller that sets isTokenSelected before
 * assigning listener therefore gets the styling without a notification.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bravonor.airitireader.R

class GroupTokenView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    private var tokenTextView: TextView? = null

    private var tokenContainer: ViewGroup? = null

    var groupId: String? = null

    var groupName: String? = null
        set(value) {
            field = value
            value?.let {
                setText(it)
            }
        }

    var listener: Listener? = null

    var isTokenSelected: Boolean = true
        set(value) {
            field = value
            showAsSelectedCondition(value)

            // This runs on every assignment, including ones made in code, and passes the new value
            // rather than whether it changed.
            groupId?.let { groupId ->
                groupName?.let { groupName ->
                    listener?.onTokenToggled(isTokenSelected, groupId, groupName)
                }
            }


        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_group_token, this, true)

        tokenTextView = findViewById(R.id.token_text_view)

        tokenContainer = findViewById<ViewGroup>(R.id.token_container)?.apply {
            setOnClickListener {
                // This goes through the property setter, so a tap both restyles the chip and
                // notifies the listener.
                isTokenSelected = !isTokenSelected

            }
        }
    }

    /**
     * True gives primary-colored text on the selected background; false gives gray text on the
     * unselected background.
     */
    private fun showAsSelectedCondition(isSelected: Boolean) {
        if (isSelected) {
            tokenTextView?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            tokenContainer?.setBackgroundResource(R.drawable.background_group_token_selected)
        } else {
            tokenTextView?.setTextColor(ContextCompat.getColor(context, R.color.gray_text))
            tokenContainer?.setBackgroundResource(R.drawable.background_group_token_unselected)
        }
    }

    fun setText(text: String) {
        tokenTextView?.text = text
    }

    interface Listener {
        fun onTokenToggled(isSelected: Boolean, groupId: String, groupName: String)
    }
}
