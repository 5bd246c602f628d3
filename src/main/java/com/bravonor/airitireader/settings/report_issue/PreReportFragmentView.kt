/*
 * Contract for the pre-report screen view. The owner shows a progress bar, then the account and
 * device details, and is told when the report section is tapped.
 */
package com.bravonor.airitireader.settings.report_issue

import android.view.View
import com.bravonor.airitireader.model.AccountInfo

interface PreReportFragmentView {

    var listener: Listener?

    fun getRootView(): View

    fun showProgressBar()

    fun showPrereportingView(accountInfo: AccountInfo?, deviceInfo: PrereportingSystemInfo)

    fun destroyView()

    interface Listener {
        fun onClickReportFragment()
    }
}
