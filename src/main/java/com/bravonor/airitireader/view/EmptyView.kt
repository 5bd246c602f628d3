/*
 * Shows an empty-state panel. It inflates a layout that holds an icon, a description and a button
 * into itself. The caller then fills all three and attaches the button's click handler through
 * configure.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.bravonor.airitireader.R

class EmptyView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * These lookups are lazy so they run on first use, after init has inflated the layout.
     * Property initializers run before the init block, so an eager findViewById here would find
     * nothing.
     */
    private val iconView: ImageView by lazy {
        findViewById(R.id.empty_icon)
    }

    private val descView: TextView by lazy {
        findViewById(R.id.empty_desc)
    }

    private val actionView: Button by lazy {
        findViewById(R.id.empty_action)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true)
    }

    fun configure(@DrawableRes iconId: Int, @StringRes descId: Int, @StringRes actionId: Int, action: View.OnClickListener) {

        iconView.setImageDrawable(context.getDrawable(iconId))
        descView.text = context.getString(descId)
        actionView.text = context.getString(actionId)
        actionView.setOnClickListener(action)
    }
}
