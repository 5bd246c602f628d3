/*
 * Inflates the pre-report layout and drives its two states. showProgressBar hides the details
 * container behind the spinner. showPrereportingView reverses that and writes the name, email,
 * device, OS and app-version values. The link to the full report form is shown and clickable only
 * when account info is present, and a tap reaches onSectionClicked, which forwards it to listener.
 * Section references are nullable so destroyView can drop them; later show calls then skip those
 * sections.
 */
package com.bravonor.airitireader.settings.report_issue

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.bravonor.airitireader.R
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.view.PrereportingSectionView

class PreReportFragmentViewImpl(layoutInflater: LayoutInflater, container: ViewGroup?) : PreReportFragmentView,
    PrereportingSectionView.Listener {
    private var nameSection: PrereportingSectionView? = null
    private var emailSection: PrereportingSectionView? = null
    private var toReportingSection: PrereportingSectionView? = null
    private var deviceSection: PrereportingSectionView? = null
    private var osSection: PrereportingSectionView? = null
    private var appVersionSection: PrereportingSectionView? = null
    private var prereportingContainer: ViewGroup? = null
    private var progressBar: ProgressBar? = null

    override var listener: PreReportFragmentView.Listener? = null

    /**
     * This initializer runs after the null initializers above it, so the references assigned here
     * are kept. Passing false for attachToRoot leaves adding the view to the caller.
     */
    private val rootView = layoutInflater.inflate(R.layout.fragment_prereport_issue_layout, container, false).apply {
        nameSection = findViewById(R.id.pre_reporting_name_section)
        emailSection = findViewById(R.id.pre_reporting_email_section)
        toReportingSection = findViewById(R.id.pre_reporting_to_report_fragment_section)
        deviceSection = findViewById(R.id.pre_reporting_device_section)
        osSection = findViewById(R.id.pre_reporting_os_section)
        appVersionSection = findViewById(R.id.pre_reporting_app_version_section)
        prereportingContainer = findViewById(R.id.pre_reporting_container)
        progressBar = findViewById(R.id.progress_bar)
    }

    override fun getRootView(): View {
        return rootView
    }

    override fun onSectionClicked() {
        listener?.onClickReportFragment()
    }

    /**
     * prereportingContainer and progressBar stay referenced, so showProgressBar still toggles them
     * after this call.
     */
    override fun destroyView() {
        nameSection = null
        emailSection = null
        toReportingSection = null
        deviceSection = null
        osSection = null
        appVersionSection = null
    }

    override fun showPrereportingView(accountInfo: AccountInfo?, deviceInfo: PrereportingSystemInfo){
        nameSection?.setValue(accountInfo?.name)
        emailSection?.setValue(accountInfo?.email)

        progressBar?.visibility = View.GONE
        prereportingContainer?.visibility = View.VISIBLE
        // For example, manufacturer "Acme" and model "X1" show as "Acme X1".
        deviceSection?.setValue("${deviceInfo.manufacturer} ${deviceInfo.model}")
        osSection?.setValue(deviceInfo.osVersion)
        appVersionSection?.setValue(deviceInfo.appVersion)

        // Without account info, the link section is hidden and loses its listener, and the email
        // section shows its bottom divider. With account info, the link is visible and wired to
        // this object, and the email divider is hidden.
        if (accountInfo == null) {
            toReportingSection?.listener = null
            toReportingSection?.visibility = View.GONE
            emailSection?.showBottomDivider(true)
        } else {
            toReportingSection?.listener = this@PreReportFragmentViewImpl
            toReportingSection?.visibility = View.VISIBLE
            emailSection?.showBottomDivider(false)
        }
    }

    override fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
        prereportingContainer?.visibility = View.GONE
    }
}
