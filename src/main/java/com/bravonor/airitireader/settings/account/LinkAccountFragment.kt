/*
 * Shows the account-linking screen as a RecyclerView list with a header text, a Google link row
 * and a description row. The Google row is backed by the activity-scoped AccountInfoViewModel.
 * When account info loads, a profile row is inserted at the top and the options menu is rebuilt.
 * If account info is already cached when the view is created, the Google and Facebook link flags
 * and accounts in SPreferences are rewritten from its linkAccounts list. The adapter exists
 * between onViewCreated and onDestroyView, and onStart refreshes it.
 */
package com.bravonor.airitireader.settings.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.ProfileListItemModel
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.settings.SimpleListItemModelCustom
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.bravonor.airitireader.vm.EditAccountInfoViewModel

class LinkAccountFragment : Fragment() {

    /**
     * Scoped to the activity, so state is shared with other fragments of the same activity; both
     * stay null if onCreate runs with no activity attached.
     */
    private var accountInfoViewModel: AccountInfoViewModel? = null
    private var editInfoViewModel: EditAccountInfoViewModel? = null

    /**
     * Set in onViewCreated and nulled in onDestroyView; onStart's !! relies on onViewCreated
     * having run before it.
     */
    private var adapter: GenericAdapter<SettingViewHolder>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Needed for the invalidateOptionsMenu call below to rebuild this fragment's menu once
        // account info arrives.
        setHasOptionsMenu(true)

        activity?.let {
            accountInfoViewModel = ViewModelProviders.of(it).get(AccountInfoViewModel::class.java)
            editInfoViewModel = ViewModelProviders.of(it).get(EditAccountInfoViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.account_link_list).apply {
            layoutManager = LinearLayoutManager(this@LinkAccountFragment.context)
            // The fragment property and the RecyclerView point at the same adapter instance, so
            // appendViewModel and notifyDataSetChanged act on the list that is shown.
            this@LinkAccountFragment.adapter = GenericAdapter<SettingViewHolder>(requireContext()).apply {

                // Starting order is header text, Google link row, then description; both plain
                // text rows use the Simple ordinal.
                resultList = mutableListOf<SettingListItemModel>().apply {
                    add(
                        SimpleListItemModelCustom(
                            LinkAccountEnum.Simple.ordinal,
                            getString(R.string.account_link_text)
                        )
                    )
                    // The row gets the shared ViewModel so it can read the account's link state
                    // itself.
                    add(
                        AccountLinkViewModel(
                            R.drawable.logo_google,
                            getString(R.string.google_link_description),
                            getString(R.string.google_link_description),
                            accountInfoViewModel
                        )
                    )
                    add(
                        SimpleListItemModelCustom(
                            LinkAccountEnum.Simple.ordinal,
                            getString(R.string.account_link_description)
                        )
                    )
                }
            }
            adapter = this@LinkAccountFragment.adapter
        }

        // viewLifecycleOwner removes the observer together with the view. Each emission carrying
        // data calls appendViewModel at position 0, which places the profile ahead of the header.
        accountInfoViewModel?.getAccountInfo(AccountManager.createAccountId())?.observe(
            viewLifecycleOwner, Observer { resource ->
                resource.data?.let { accountInfo ->
                    activity?.invalidateOptionsMenu()
                    adapter?.appendViewModel(
                        0,
                        ProfileListItemModel(LinkAccountEnum.Profile.ordinal, accountInfo)
                    )
                }
            }
        )
        // Reads the value cached at this moment, not the LiveData above; if nothing is cached yet,
        // the stored flags are left unchanged.
        if (accountInfoViewModel?.getAccountInfoValue()?.linkAccounts != null) {
            SPreferences(context).setValueBoolean("isLinkedGoogle", false)
            SPreferences(context).setValueBoolean("isLinkedFB", false)
            accountInfoViewModel?.getAccountInfoValue()?.linkAccounts!!.forEach { links ->
                if (links.sourceSys.equals("G")) {
                    SPreferences(context).setValueBoolean("isLinkedGoogle", true)
                    SPreferences(context).setValueString("googleAccount", links.account)
                } else if (links.sourceSys.equals("F")) {
                    SPreferences(context).setValueBoolean("isLinkedFB", true)
                    SPreferences(context).setValueString("fbAccount", links.account)
                }
            }
            // Both link flags are cleared before the list is read; an empty list leaves them false.
            if (accountInfoViewModel?.getAccountInfoValue()?.linkAccounts!!.isEmpty()) {
                SPreferences(context).setValueBoolean("isLinkedGoogle", false)
                SPreferences(context).setValueBoolean("isLinkedFB", false)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs every time the fragment starts again, for example on returning from another screen,
        // so rows redraw with current data.
        adapter!!.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // Drops the adapter reference so it does not outlive the destroyed view; onViewCreated
        // builds a new one.
        adapter = null
        super.onDestroyView()
    }
}
