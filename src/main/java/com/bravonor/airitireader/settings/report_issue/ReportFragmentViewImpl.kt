/*
 * Runs the report-issue screen over an inflated layout. The constructor looks up each section,
 * connects the phone and content fields to one shared text watcher, sends add-screenshot clicks to
 * the registered listener, and sets itself as the listener of the screenshot strip. A presenter
 * fills the form through the bind and show methods and reads it back through the get methods. User
 * events only go out through listener, so registerListener must be called before events matter.
 * destroyView removes the watchers and the click handler and drops most view references, after
 * which the getters for those fields return null.
 */
package com.bravonor.airitireader.settings.report_issue

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.ContentBeans
import com.bravonor.airitireader.view.PrereportingSectionView
import com.bravonor.airitireader.view.ReportingIssueField
import com.bravonor.airitireader.view.ReportingIssueScreenshotView

class ReportFragmentViewImpl constructor(
    layoutInflater: LayoutInflater,
    container: ViewGroup?
) : ReportFragmentView, ReportingIssueScreenshotView.Listener {

    private var deviceSection: PrereportingSectionView? = null
    private var osSection: PrereportingSectionView? = null
    private var appVersionSection: PrereportingSectionView? = null
    private var reportNameSection: ReportingIssueField? = null
    private var reportEmailSection: ReportingIssueField? = null

    private var reportPhoneSection: ReportingIssueField? = null
    private var reportSpinner: Spinner? = null
    private var reportContentSection: ReportingIssueField? = null
    private var reportScreenShotSection: ReportingIssueScreenshotView? = null
    private var reportAddScreenshotButton: Button? = null
    private var reportProgressBarContainer: ViewGroup? = null

    private lateinit var adapter: ArrayAdapter<String>
    private var list: List<ContentBeans>? = null

    var listener: ReportFragmentView.Listener? = null
    /**
     * Inflated with attachToRoot false, so the view is not added to container here; whoever calls
     * getRootView places it.
     */
    private val rootView: View = layoutInflater.inflate(R.layout.fragment_report_issue_layout, container, false)

    /**
     * One watcher is shared by the phone and content fields, so an edit in either one fires
     * onCriticalFieldTextChanged; the other two callbacks do nothing.
     */
    private val criticalTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { /* No-op */ }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) { listener?.onCriticalFieldTextChanged() }

        override fun afterTextChanged(p0: Editable?) { /* No-op */ }
    }

    /**
     * Property initializers run in declaration order, so rootView and criticalTextWatcher already
     * exist when this block runs; moving the block above them would make findViewById and
     * addTextChangedListener fail.
     */
    init {
        deviceSection = rootView.findViewById(R.id.reporting_device_section)
        osSection = rootView.findViewById(R.id.reporting_os_section)
        appVersionSection = rootView.findViewById(R.id.reporting_app_version_section)
        reportNameSection = rootView.findViewById(R.id.reporting_issue_name_section)
        reportEmailSection = rootView.findViewById(R.id.reporting_issue_email_section)
        reportPhoneSection = rootView.findViewById(R.id.reporting_issue_phone_section)
        // The phone field accepts only numeric input.
        reportPhoneSection?.reportingIssueValue?.inputType = InputType.TYPE_CLASS_NUMBER
        reportSpinner = rootView.findViewById(R.id.reporting_issue_spinner)
        reportContentSection = rootView.findViewById(R.id.reporting_issue_content_section)
        reportScreenShotSection = rootView.findViewById(R.id.reporting_issue_screen_shot_section)
        reportAddScreenshotButton = rootView.findViewById(R.id.reporting_issue_add_screenshot_button)
        reportAddScreenshotButton?.setOnClickListener { listener?.onAddScreenShotButton() }
        reportPhoneSection?.reportingIssueValue?.addTextChangedListener(criticalTextWatcher)
        reportContentSection?.reportingIssueValue?.addTextChangedListener(criticalTextWatcher)
        reportProgressBarContainer = rootView.findViewById(R.id.progress_bar_container)
        // Delete taps on a screenshot come back through onClickDeleteButton below and are passed
        // on to listener.
        reportScreenShotSection?.listener = this
    }

    override fun getRootView() = rootView

    override fun registerListener(listener: ReportFragmentView.Listener) { this.listener = listener }

    override fun unregisterListener() { this.listener = null }

    /**
     * Name, email, spinner and progress references are kept, but the phone, content, device, OS
     * and app-version getters return null after this.
     */
    override fun destroyView() {
        deviceSection = null
        osSection = null
        appVersionSection = null
        reportPhoneSection?.reportingIssueValue?.removeTextChangedListener(criticalTextWatcher)
        reportContentSection?.reportingIssueValue?.removeTextChangedListener(criticalTextWatcher)
        reportPhoneSection = null
        reportContentSection = null
        reportScreenShotSection = null
        reportAddScreenshotButton?.setOnClickListener(null)
        reportAddScreenshotButton = null
    }

    override fun showDeviceView(deviceInfo: PrereportingSystemInfo) {
        // The device value is the manufacturer and model joined by one space, and getDeviceString
        // reads that combined text back.
        deviceSection?.setValue("${deviceInfo.manufacturer} ${deviceInfo.model}")
        osSection?.setValue(deviceInfo.osVersion)
        appVersionSection?.setValue(deviceInfo.appVersion)
    }

    override fun addScreenshotToContent(sources: List<Bitmap>) {
        reportScreenShotSection?.renderImages(sources)
        // The add button stays enabled only while fewer than two images are shown: with 1 image it
        // is enabled, and with 2 it is disabled.
        reportAddScreenshotButton?.isEnabled = sources.count() < 2
    }

    override fun onClickDeleteButton(position: Int) {
        listener?.onClickDeleteButton(position)
    }

    override fun bindUserName(name: String?) {
        // A null name leaves whatever text the field already has.
        name?.let { reportNameSection?.reportingIssueValue?.setText(it, TextView.BufferType.NORMAL) }
    }

    override fun bindUserEmail(email: String?) {
        email?.let { reportEmailSection?.reportingIssueValue?.setText(it, TextView.BufferType.NORMAL) }
    }

    override fun showLoading() {
        reportProgressBarContainer?.visibility = View.VISIBLE
    }

    override fun showErrorMessage(activity: Activity, errorMessage: String) {
        // Both result messages hide the progress container that showLoading made visible, then
        // show a short toast.
        reportProgressBarContainer?.visibility = View.GONE
        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun showSuccessMessage(activity: Activity, successMessage: String) {
        reportProgressBarContainer?.visibility = View.GONE
        Toast.makeText(activity, successMessage, Toast.LENGTH_SHORT).show()
    }

    override fun isCriticalFieldFilled(): Boolean {
        // If either section or its value is null, the method returns false at once. Otherwise both
        // lengths must be nonzero: phone "123" with empty content gives false.
        val phoneTextLength = reportPhoneSection?.getFieldValue()?.length ?: return false
        val contentTextLength = reportContentSection?.getFieldValue()?.length ?: return false
        return (phoneTextLength != 0 && contentTextLength != 0)
    }

    override fun getPhoneString() = reportPhoneSection?.getFieldValue()

    /**
     * Kotlin's toString on a null selectedItem, or on a null spinner, yields the text "null".
     */
    override fun getSubjectString() = reportSpinner?.selectedItem.toString()

    override fun getSubjectID(): String? {
        // Returns "" when bindQuestionType has not run, the ID of the first bean whose name equals
        // the selected text, or null when no name matches.
        val localList = list ?: return ""
        for (bean in localList) {
            if (bean.questionTypeName == reportSpinner?.selectedItem.toString()) {
                return bean.questionTypeID
            }
        }
        return null
    }

    override fun getContentString() = reportContentSection?.getFieldValue()

    override fun getUserEmailString() = reportEmailSection?.getFieldValue()

    override fun getUserNameString() = reportNameSection?.getFieldValue()

    override fun getDeviceString() = deviceSection?.getValue()

    override fun getOSString() = osSection?.getValue()

    override fun getAppVersion() = appVersionSection?.getValue()

    /**
     * The spinner shows the names in the same order as the beans, and the beans are kept so
     * getSubjectID can map a selected name back to its ID.
     */
    override fun bindQuestionType(context: Context, list: List<ContentBeans>) {
        val typeList = arrayListOf<String>()
        list.forEach { typeList.add(it.questionTypeName) }
        this.list = list
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, typeList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        reportSpinner?.adapter = adapter
    }
}
