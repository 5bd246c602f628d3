/*
 * Shows a clickable row with a title and a value, configured from XML attributes and updated from
 * code. The constructor inflates the layout, caches its child views, applies the styled attributes
 * once and wires the container's click to the listener. Callers then set or read the value text
 * and toggle the bottom divider. The listener is read on every click, so it can be assigned at any
 * time after construction.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bravonor.airitireader.R

class PrereportingSectionView : FrameLayout {


    interface Listener {
        fun onSectionClicked()
    }

    /**
     * Read when the container is clicked, so it may be set after construction; while it is null,
     * clicks do nothing.
     */
    var listener: Listener? = null
    private var sectionTitleTextView: TextView? = null
    private var sectionValueTextView: TextView? = null
    private var sectionContainer: ViewGroup? = null
    private var topDividerView: View? = null
    private var bottomDividerView: View? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context, attributeSet, 0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_pre_reporting_section_view, this, true)
        sectionTitleTextView = findViewById(R.id.pre_reporting_section_title)
        sectionValueTextView = findViewById(R.id.pre_reporting_section_value)
        sectionContainer = findViewById(R.id.section_container)
        topDividerView = findViewById(R.id.top_divider)
        bottomDividerView = findViewById(R.id.bottom_divider)
        // Attributes are only read when the view is inflated from XML; views created in code keep
        // the layout's own divider visibility, background, title and text style.
        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.PrereportingSectionView,
                defStyle,
                0
            )
            val showTopDivider =
                typedArray.getBoolean(R.styleable.PrereportingSectionView_section_show_top_divider, false)
            val showBottomDivider =
                typedArray.getBoolean(R.styleable.PrereportingSectionView_section_show_bottom_divider, false)
            val backgroundColor = typedArray.getColor(
                R.styleable.PrereportingSectionView_section_surface_color,
                ContextCompat.getColor(context, R.color.white)
            )
            val sectionTitle: String? =
                typedArray.getString(R.styleable.PrereportingSectionView_section_title)
            val sectionTextSize = typedArray.getDimensionPixelSize(
                R.styleable.PrereportingSectionView_section_title_text_size,
                0
            )
            val highlightSectionTitle =
                typedArray.getBoolean(R.styleable.PrereportingSectionView_section_highlight_title,
                    false
                )
            // Every attribute is copied into a local before recycling, because the typed array
            // must not be used after it is recycled.
            typedArray.recycle()
            bottomDividerView?.isVisible = showBottomDivider
            topDividerView?.isVisible = showTopDivider
            sectionTitle?.let { title ->
                sectionTitleTextView?.text = title
            }
            sectionContainer?.setBackgroundColor(backgroundColor)
            // Zero is the default used when the attribute is absent, so the layout's text size is
            // kept; a value such as 16sp is already converted to pixels by getDimensionPixelSize,
            // which is why it is applied with the pixel unit and not scaled a second time.
            if (sectionTextSize != 0) {
                sectionTitleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    sectionTextSize.toFloat()
                )
            }
            if (highlightSectionTitle) {
                sectionTitleTextView?.setTextColor(ContextCompat.getColor(context, R.color.blue))
            }
        }
        sectionContainer?.setOnClickListener {
            listener?.onSectionClicked()
        }
    }

    fun setValue(value: String?) {
        // A null value leaves the previously shown text in place rather than clearing it.
        if (value == null) return
        sectionValueTextView?.text = value
    }

    fun getValue(): String {
        return sectionValueTextView?.text.toString()
    }

    fun showBottomDivider(shouldShow: Boolean) {
        // Only the bottom divider can be toggled after construction; the top divider is fixed by
        // the XML attribute.
        bottomDividerView?.isVisible = shouldShow
    }
}
