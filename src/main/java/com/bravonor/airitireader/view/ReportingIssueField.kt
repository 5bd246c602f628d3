/*
 * Wraps a labelled text input whose title, editability and maximum length come from XML
 * attributes. The constructor inflates the layout, exposes the title and input views as public
 * properties and applies the attributes once. Callers read the entered text through getFieldValue.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.bravonor.airitireader.R

class ReportingIssueField : FrameLayout {

    var reportingIssueTitle: TextView? = null
    var reportingIssueValue: EditText? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : this(
        context,
        attributeSet,
        0
    )

    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {

        LayoutInflater.from(context)
            .inflate(R.layout.view_reporting_field, this, true)
        reportingIssueTitle = findViewById(R.id.reporting_issue_title)
        reportingIssueValue = findViewById(R.id.reporting_issue_value)
        if (attributeSet != null) {
            val typedArray = context.obtainStyledAttributes(
                attributeSet,
                R.styleable.ReportingIssueField,
                defStyle,
                0
            )
            val readOnly = typedArray.getBoolean(R.styleable.ReportingIssueField_input_read_only, false)
            val name = typedArray.getString(R.styleable.ReportingIssueField_field_title) ?: ""
            // A value of -1 marks the attribute as absent, in which case no length filter is
            // installed.
            val maxLength = typedArray.getInt(R.styleable.ReportingIssueField_input_max_length, -1)

            reportingIssueTitle?.text = name
            // Read-only is achieved by disabling the input, which stops focusing and editing it.
            reportingIssueValue?.isEnabled = !readOnly
            if (maxLength != -1) {
                val fieldArray = arrayOfNulls<InputFilter>(1)
                fieldArray[0] = InputFilter.LengthFilter(maxLength)
                // Assigning this array replaces any filters the layout declared; with a maximum
                // length of 10, input stops being accepted at 10 characters.
                reportingIssueValue?.filters = fieldArray as Array<InputFilter>
            }
            typedArray.recycle()
        }
    }

    fun getFieldValue(): String {
        return reportingIssueValue?.text.toString()
    }
}
