/*
 * Shows a simpler settings list of navigation rows separated by separator rows, with no headers,
 * no membership check and no delete-books row. onCreate creates the toolbar view with both buttons
 * hidden, onResume attaches it to the host MainActivity's action bar, and populateAdapter fills
 * the list in a fixed order. The toolbar only reaches the action bar once onCreate has built it;
 * before that the safe calls skip it.
 */
package com.bravonor.airitireader.settings

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.lifecycle.ViewModelProviders
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.bookcase.displayWatchlistToolBar
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.view.NavigationToolBarView
import com.bravonor.airitireader.vm.AccountInfoViewModel
import java.util.Objects

class SettingsFragment2C : SettingsListFragment(), NavigationToolBarView.Listener {

    private var navigationToolBarView: NavigationToolBarView? = null
    private var accountInfoViewModel: AccountInfoViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so it is shared with other fragments of the same activity; stays
        // null if no activity is attached.
        accountInfoViewModel = activity?.let {
            ViewModelProviders.of(it)
                .get(AccountInfoViewModel::class.java)
        }

        activity?.let { activity ->

            run() {
                // Both toolbar buttons are hidden, so the empty click callbacks below are never
                // reached from them while they stay hidden.
                navigationToolBarView = NavigationToolBarView(activity).apply {
                    setTitle(activity.getString(R.string.title_settings))
                    setRightButtonImage(R.drawable.btn_reload_s_n)
                    showLeftButton(false)
                    showRightButton(false)
                }
            }
        }
    }

    override fun onLeftButtonClicked() {}
    override fun onRightButtonClicked() {}

    override fun onResume() {
        super.onResume()
        // Set on every resume so that clicks reach this fragment again after it comes back to the
        // foreground.
        navigationToolBarView?.listener = this

        navigationToolBarView?.run {
            getSupportActionBar()?.displayWatchlistToolBar(true, this)
        }
    }

    /**
     * Throws NullPointerException with the given message when detached, and ClassCastException if
     * the host is not MainActivity.
     */
    private fun getSupportActionBar() = (
            Objects.requireNonNull(
                activity,
                "null cannot be cast to non-null type com.bravonor.airitireader.MainActivity"
            ) as MainActivity
            ).supportActionBar


    /**
     * override SettingsListFragment
     */
    override fun populateAdapter(adapter: GenericAdapter<SettingViewHolder>) {

        SPreferences(context)

        // Rows alternate between a navigation entry and a separator, and the last row has no
        // separator after it.
        adapter.resultList = (
            mutableListOf(
                ToScreenListItemModel(
                    getString(
                        R.string.title_account_management_fragment
                    ),
                    R.id.accountManagement2CFragment
                ),
                SeparatorListItemModel(),
                ToScreenListItemModel(
                    getString(R.string.setting_read),
                    R.id.settingReadFragment
                ),
                SeparatorListItemModel(),
                ToScreenListItemModel(getString(R.string.setting_alarm), R.id.settingAlarmFragment),
                SeparatorListItemModel(),
                ToScreenListItemModel(
                    getString(R.string.setting_terms_of_service),
                    R.id.settingTermsOfServiceFragment
                ),
                SeparatorListItemModel(),
                ToScreenListItemModel(
                    StringBuilder().run {
                        // Builds the prefix followed by the version name, or "0.0" if the name is
                        // null.
                        append("版本 ")
                        try {
                            append(
                                context?.packageManager?.getPackageInfo(
                                    context?.packageName.toString(),
                                    0
                                )
                                    ?.versionName
                                    ?: "0.0"
                            )
                        } catch (e: PackageManager.NameNotFoundException) {
                            // When the package lookup fails, the row shows only the prefix.
                            e.printStackTrace()
                        }
                        toString()
                    }, 0
                ),
                SeparatorListItemModel(),
                ToScreenListItemModel(
                    getString(R.string.reporting_issue_title),
                    R.id.action_settingsFragment_to_pre_reportFragment
                )
            )
        )
    }
}
