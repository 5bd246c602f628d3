/*
 * Shows a pre-report screen that combines the account's info with device and app details, then
 * passes them to the report screen. Account info comes from an activity-scoped
 * AccountInfoViewModel observed once the view exists. The view shows progress while that is
 * loading and the filled view otherwise. The view's listener is set only between onResume and
 * onPause, so onClickReportFragment runs only while the fragment is resumed. On click, system
 * details and any known email and name are put in a Bundle for navigation.
 */
package com.bravonor.airitireader.settings.report_issue

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.fragment.findNavController
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.vm.AccountInfoViewModel

class PreReportFragment : Fragment(), PreReportFragmentView.Listener {

    companion object {
        const val USER_EMAIL_KEY = "user_email_key"
        const val USER_NAME_KEY = "user_name_key"
    }

    private var accountInfoViewModel: AccountInfoViewModel? = null

    /**
     * Built lazily from Build fields on first use; the app version is a fixed string, not read
     * from the package.
     */
    private val systemInfo: PrereportingSystemInfo by lazy {
        PrereportingSystemInfo(
            Build.MANUFACTURER,
            Build.MODEL,
            "3.4.19",
            "Android " + Build.VERSION.RELEASE
        )
    }

    private var prereportView: PreReportFragmentView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity scope shares one AccountInfoViewModel across that activity's fragments; with no
        // activity the model stays null and later calls are skipped.
        activity?.let {
            accountInfoViewModel = ViewModelProviders.of(it).get(AccountInfoViewModel::class.java)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PreReportFragmentViewImpl(inflater, container).also {
            prereportView = it
        }.getRootView()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Using viewLifecycleOwner removes the observer when the view is destroyed, so a recreated
        // view does not stack observers.
        accountInfoViewModel?.getAccountInfo(AccountManager.createAccountId())?.observe(viewLifecycleOwner, Observer {

            // No resource yet: keep showing progress
            if (it == null) {
                prereportView?.showProgressBar()
                return@Observer
            }
            when (it.status) {
                Status.LOADING -> {
                    prereportView?.showProgressBar()
                }
                else -> {
                    // Every status other than LOADING, errors included, shows the view with
                    // whatever data exists, which may be null.
                    prereportView?.showPrereportingView(it.data as AccountInfo?, systemInfo)
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        prereportView?.listener = this
    }

    override fun onPause() {
        prereportView?.listener = null
        super.onPause()
    }

    override fun onClickReportFragment() {
        var bundle: Bundle = Bundle()
        bundle.putString("manufacturer_key", systemInfo.manufacturer)
        bundle.putString("model_key", systemInfo.model)
        bundle.putString("app_version_key", systemInfo.appVersion)
        bundle.putString("OS_version_key", systemInfo.osVersion)
        // Email and name are added only when present, so the report screen may receive neither
        // key.
        accountInfoViewModel?.let {
            it.getAccountInfoValue()?.let {
                it.email?.let {
                    bundle.putString(USER_EMAIL_KEY, it)
                }
            }
        }
        accountInfoViewModel?.let {
            it.getAccountInfoValue()?.let {
                it.name?.let {
                    bundle.putString(USER_NAME_KEY, it)
                }
            }
        }
        findNavController().navigate(R.id.action_preReportFragment_to_reportFragment, bundle)
    }

}
