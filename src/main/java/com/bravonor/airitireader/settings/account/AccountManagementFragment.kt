/*
 * Shows an account management screen: a RecyclerView list built from stored preferences and
 * account info LiveData, an options menu entry for logging out, and a button for switching to the
 * online bookstore service. onCreate gets two activity-scoped view models. onCreateView creates sp
 * and wires the switch button. onViewCreated then builds the fixed rows and appends profile,
 * institution, tip and delete rows as account info arrives. Each institution row is a
 * BindCompanyViewModel whose listener is this fragment, so unbind clicks come back to
 * onLogoutBindButtonClicked or its no-reload variant. Both remove the row, and the first also
 * recolors the bars and rebuilds the whole list.
 */
package com.bravonor.airitireader.settings.account

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bravonor.airitireader.MainActivity
import com.bravonor.airitireader.R
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.list.GenericaNewAdapterAdapter
import com.bravonor.airitireader.login.LoginChoiceActivity
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.BindingSettings.BindCompanyViewModel
import com.bravonor.airitireader.settings.LibraryProfileListItemModel
import com.bravonor.airitireader.settings.ProfileListItemModel
import com.bravonor.airitireader.settings.SeparatorListItemModel
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.settings.SimpleListItemModelCustom
import com.bravonor.airitireader.settings.ToScreenListItemModel
import com.bravonor.airitireader.settings.ViewModelEnum
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.vm.AccountInfoViewModel
import com.bravonor.airitireader.vm.EditAccountInfoViewModel

class AccountManagementFragment : Fragment(), BindCompanyViewModel.Listener {
    /**
     * Comes from ViewModelProviders.of(activity), so every fragment of the same activity shares
     * this instance. It supplies the account info LiveData, the hasAccountInfo check for the menu
     * and the hasAccountInfoRefreshed flag.
     */
    private var accountInfoViewModel: AccountInfoViewModel? = null
    private var editInfoViewModel: EditAccountInfoViewModel? = null
    /**
     * Replaced each time the list is rebuilt and set to null in onDestroyView. onStart's adapter!!
     * therefore needs a list built by onViewCreated or the unbind rebuild.
     */
    private var adapter: GenericaNewAdapterAdapter<SettingViewHolder>? = null
    private var switchOnlineBookstoreBookcase: Button? = null
    /**
     * Created in onCreateView from the inflated view's context. The button handler and
     * onViewCreated read it, so it is null until the view exists.
     */
    var sp: SPreferences? = null
    private var listener: BindCompanyViewModel.Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never calls onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true)
        // The view models are looked up only when an activity is attached. If activity is null
        // both stay null, and every later ?. call on them does nothing.
        activity?.let {
            accountInfoViewModel = ViewModelProviders.of(
                it,
            )
                .get(AccountInfoViewModel::class.java)
            editInfoViewModel = ViewModelProviders.of(
                it,
            )
                .get(EditAccountInfoViewModel::class.java)

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_account_management, container, false)
        sp = SPreferences(view.context)
        switchOnlineBookstoreBookcase = view.findViewById(R.id.switch_online_bookstore_bookcase_btn)
        switchOnlineBookstoreBookcase?.setOnClickListener {
            // Only a stored value of exactly false shows the confirmation dialog. Once showDialog
            // has saved true, clicks switch service directly.
            if (sp!!.getValueBoolean("not_show_switch_online_bookstore_service_dialog") == false) {
                showDialog()
            } else {
                switchToOnlineBookstoreService()
            }

        }

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The first item of this menu is the logout entry that onPrepareOptionsMenu enables or
        // disables.
        inflater.inflate(R.menu.account_management_menu, menu)
    }

    // This event is triggered soon after onCreateOptionsMenu.
    override fun onPrepareOptionsMenu(menu: Menu) {
        // Index 0 is taken as the logout item. It stays disabled until account info exists, and a
        // null view model counts as no info. The observer's invalidateOptionsMenu call reruns this
        // check once data arrives.
        val item = menu.getItem(0)
        item.isEnabled = accountInfoViewModel?.hasAccountInfo() ?: false

    }

    // This method is called whenever an item in your options menu is selected.
    // The menu item selected is identified by its ID passed as an argument.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.logout_account -> {

                // context!! throws if the fragment is detached when the item is selected. The true
                // below is returned as soon as the dialog is shown, before the user answers.
                AlertDialog.Builder(context!!)
                    .setMessage("是否確定登出?")
                    .setPositiveButton("確定") { dialog, _ ->
                        dialog.dismiss()
                        activity?.let {
                            // Removes the saved email, ID, code, linked-account and member keys
                            // one at a time with clearAll.
                            val sPreferences1 = SPreferences(context)
                            sPreferences1.clearAll("normal_email")
                            sPreferences1.clearAll("normal_email_code")
                            sPreferences1.clearAll("saveID")
                            sPreferences1.clearAll("saveCode")
                            sPreferences1.clearAll("isLinkedGoogle")
                            sPreferences1.clearAll("isLinkedFB")
                            sPreferences1.clearAll("googleAccount")
                            sPreferences1.clearAll("fbAccount")
                            sPreferences1.clearAll("hasMemberAccount")

                            // Sets connectDBStatus to "abcin", the value onLogoutBindButtonClicked
                            // tests to choose the colorPrimary bar color.
                            UserAccount.getInstance().connectDBStatus = "abcin"

                            // A loginType of "2L" calls logout(), and any other value calls
                            // logoutTaaze(). Both branches then reset loginType to an empty
                            // string.
                            if (UserAccount.getInstance().loginType == "2L") {

                                UserAccount.getInstance()
                                    .logout()
                                UserAccount.getInstance().loginType = ""
                            } else {

                                UserAccount.getInstance()
                                    .logoutTaaze()
                                UserAccount.getInstance().loginType = ""
                            }
                            // Starts LoginActivity3 and finishes the host activity, so pressing
                            // back does not return to this screen.
                            it.startActivity(
                                Intent(it, LoginActivity3::class.java)
                            )
                            it.finish()
                        }
                    }

                    .setNegativeButton("取消") { dialog, _ ->
                        dialog.dismiss()
                    }.create().show()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The layout manager is set before the adapter is attached at the end of this method.
        view.findViewById<RecyclerView>(R.id.account_link_list).apply {
            layoutManager = LinearLayoutManager(this@AccountManagementFragment.context)
        }
        // isTaazeUser is a nullable Boolean, so checks compare with == true or == false. A null
        // value (no sp) matches neither. For example, the second row then falls through to the
        // customerId test, and customerName becomes "".
        val isTaazeUser = sp?.getValueBoolean("hasMemberAccount")
        val customerId = sp?.getValueString("loginCustomerID")
        // Only non-member accounts read a stored name, which is later passed to
        // LibraryProfileListItemModel.
        var customerName = if(isTaazeUser == false){
            sp?.getValueString("loginCustomerName")
        }else{
            ""
        }

        // For a member this gives seven rows: heading, edit user info, separator, link account,
        // bind unit heading, add unit, separator. For a non-member with customer ID 201212170020
        // it gives heading, separator, separator, separator, bind heading, separator, separator.
        val listItemModel = arrayOf(
            // Simple list item - 帳號資料
            SimpleListItemModelCustom(
                ViewModelEnum.SimpleText.ordinal,
                getString(
                    if (isTaazeUser == true) R.string.account_maintenance else R.string.bravonor_account
                )
            ),
        
            if (isTaazeUser ==true) ToScreenListItemModel(getString(R.string.title_edit_user_info),R.id.accountEditFragment)
            else if (customerId != "201212170020") ToScreenListItemModel(getString(R.string.login_register_bravonor_account),R.id.accountEditFragment)
            else SeparatorListItemModel(),

            // Separator
            SeparatorListItemModel(),
            // ToScreen list item - 連結帳號
          if (isTaazeUser == true) ToScreenListItemModel(
                getString(R.string.account_link_text), R.id.linkAccountFragment
            ) else SeparatorListItemModel(),

            // Simple list item - 繫結機構帳號
            SimpleListItemModelCustom(
                ViewModelEnum.SimpleText.ordinal,
                getString(R.string.title_bind_unit)
            ),
            // ToScreen list item - add other unit
            if (isTaazeUser == true) ToScreenListItemModel(
                getString(R.string.title_add_other_unit), R.id.BindCompanyFragment
            ) else SeparatorListItemModel(),
            SeparatorListItemModel(),
        )

        this.adapter = GenericaNewAdapterAdapter(requireContext())
        adapter?.apply {
            // Spreads the array into a mutable list, so the observer and the unbind handlers can
            // insert and remove rows.
            resultList = (mutableListOf(*listItemModel).toMutableList())
            // 公共網域沒有帳號資料，所以要移除
            if(isTaazeUser==false && customerId =="201212170020"){
                (adapter?.resultList as? MutableList<*>)?.removeAt(0)
            }
        }

        // The adapter is attached only after its starting rows are in place.
        view?.findViewById<RecyclerView>(R.id.account_link_list)?.apply { adapter = this@AccountManagementFragment.adapter }

        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed. Each
        // emission with data inserts a profile row at index 0 and appends institution rows to the
        // end of the current list.
        accountInfoViewModel?.getAccountInfo(AccountManager.createAccountId())?.observe(viewLifecycleOwner) {
            if (it.data != null) {



                // Reruns onPrepareOptionsMenu now that hasAccountInfo can report true, which
                // enables logout.
                activity?.invalidateOptionsMenu()
                // Members get ProfileListItemModel. A false or null flag gets
                // LibraryProfileListItemModel, which also carries customerName.
                if (isTaazeUser==true) {
                    adapter?.let { adapter ->
                        adapter.appendViewModel(
                            0,
                            ProfileListItemModel(
                                ViewModelEnum.Profile.ordinal, it.data
                            )
                        )
                    }
                } else {
                    adapter?.let { adapter ->
                        adapter.appendViewModel(
                            0,
                            LibraryProfileListItemModel(
                                ViewModelEnum.Profile.ordinal, it.data,customerName
                            )
                        )
                    }
                }
            }
            if (it?.data != null) {
                val info = it.data
                // customers!! and isIPCheck!! throw if the account info lacks a customer list or a
                // customer lacks that flag. Each customer becomes one BindCompanyViewModel.
                for (customer in info.customers!!) {
                    BindCompanyViewModel(
                        customer.customerId.toString(),
                        customer.customerName.toString(),
                        customer.isIPCheck!!,
                        customer.IsAllowUnbinding.toString()
                    ).also {viewModel->
                        viewModel.listener = this

                        // A non-member sees only the customer whose ID equals the stored
                        // loginCustomerID. A member, or a null flag, takes the else branch and
                        // gets every customer.
                        if(isTaazeUser == false){
                                //非會員帳號要比對cID 是否一致來顯示連結帳號
                                if ( customerId.equals(customer.customerId)){
                                    // Passing itemCount as the position appends the row after all
                                    // existing rows.
                                    adapter?.appendViewModel(adapter!!.itemCount, viewModel)
                                }
                        }else{
                            adapter?.appendViewModel(adapter!!.itemCount, viewModel)
                        }
                        


                    }
                }

                //只有非會員帳號且使用者非公共網域-加入圖書館提示
                if(isTaazeUser ==false && customerId !="201212170020") {
                    // The library tip goes after the institution rows, only for non-members whose
                    // ID is not 201212170020.
                    adapter?.appendViewModel(
                        adapter!!.itemCount, SimpleListItemModelCustom(
                            ViewModelEnum.SimpleText.ordinal,
                            getString(R.string.account_library_tip)

                        )
                    )
                }

                // The delete heading and the delete screen entry are added only for members, so
                // they come last.
                if (isTaazeUser==true) {
                    adapter?.appendViewModel(
                        adapter!!.itemCount, SimpleListItemModelCustom(
                            ViewModelEnum.SimpleText.ordinal,
                            getString(R.string.title_delete_account)

                        )
                    )
                    adapter?.appendViewModel(
                        adapter!!.itemCount,
                        ToScreenListItemModel(
                            getString(R.string.title_apply_delete_account), R.id.deleteAccountFragment
                        )
                    )

                }
                
                 
            }
        }

    }
    override fun onStart() {
        super.onStart()
        // Refreshes every row whenever the fragment becomes visible again. adapter!! requires a
        // non-null adapter at this point.
        adapter!!.notifyDataSetChanged()

    }

    /**
     * Reverify clicks from institution rows are accepted but have no effect here.
     */
    override fun onReverifyButtonClicked(viewModel: SettingListItemModel) {
    }

    override fun onLogoutBindButtonClicked(viewModel: SettingListItemModel) {
        // index is null only when adapter or resultList is null, and in that case nothing below
        // runs.
        val index = adapter?.resultList?.indexOf(viewModel)
        if (index != null) {
            // Sets the shared refresh flag before the row is removed from the list and the removal
            // animates.
            accountInfoViewModel?.hasAccountInfoRefreshed = true
            (adapter?.resultList as? MutableList<*>)?.removeAt(index)
            adapter?.notifyItemRemoved(index)
            // connectDBStatus "abcin" picks colorPrimary for the action bar and status bar, and
            // any other value picks colorPrimaryIngram. Both branches then call onDestroyView
            // directly, which nulls adapter before the rebuild below assigns a new one.
            if(UserAccount.getInstance().connectDBStatus.equals("abcin")){
                this.getSupportActionBar()
                    ?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity!!,R.color.colorPrimary)))
                activity!!.window.statusBarColor = ContextCompat.getColor(activity!!,R.color.colorPrimary)
                onDestroyView()
            }else{
                this.getSupportActionBar()
                    ?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity!!,R.color.colorPrimaryIngram)))
                activity!!.window.statusBarColor = ContextCompat.getColor(activity!!,R.color.colorPrimaryIngram)
                onDestroyView()
            }

            // From here the list is rebuilt in the same order as onViewCreated, with a new adapter
            // and a fresh observer.
            view?.findViewById<RecyclerView>(R.id.account_link_list)?.apply {
                layoutManager = LinearLayoutManager(this@AccountManagementFragment.context)
            }

            // The flags are read again from sp, so keys changed since onViewCreated take effect
            // here.
            val isTaazeUser = sp?.getValueBoolean("hasMemberAccount")
            val customerId = sp?.getValueString("loginCustomerID")
            var customerName = if(isTaazeUser == false){
                sp?.getValueString("loginCustomerName")
            }else{
                ""
            }

            // Unlike onViewCreated, the second row is always an entry to the edit screen with no
            // customer ID test. The heading row is also never removed.
            val listItemModel = arrayOf(
                // Simple list item - 帳號資料
                SimpleListItemModelCustom(
                    ViewModelEnum.SimpleText.ordinal,
                    getString(
                        if (isTaazeUser == true) R.string.account_maintenance else R.string.bravonor_account
                    )
                ),

                if (isTaazeUser ==true) ToScreenListItemModel(getString(R.string.title_edit_user_info),R.id.accountEditFragment)
                else ToScreenListItemModel(getString(R.string.login_register_bravonor_account),R.id.accountEditFragment),

                // Separator
                SeparatorListItemModel(),
                // ToScreen list item - 連結帳號
                if (isTaazeUser == true) ToScreenListItemModel(
                    getString(R.string.account_link_text), R.id.linkAccountFragment
                ) else SeparatorListItemModel(),

                // Simple list item - 繫結機構帳號
                SimpleListItemModelCustom(
                    ViewModelEnum.SimpleText.ordinal,
                    getString(R.string.title_bind_unit)
                ),
                // ToScreen list item - add other unit
                if (isTaazeUser == true) ToScreenListItemModel(
                    getString(R.string.title_add_other_unit), R.id.BindCompanyFragment
                ) else SeparatorListItemModel(),
                SeparatorListItemModel(),
            )

            // A fresh adapter replaces the old one, so rows from the earlier list are dropped
            // instead of merged.
            this.adapter = GenericaNewAdapterAdapter(requireContext())
            adapter?.apply {
                resultList = (mutableListOf(*listItemModel).toMutableList())
            }

            view?.findViewById<RecyclerView>(R.id.account_link_list)?.apply { adapter = this@AccountManagementFragment.adapter }

            // Registers another observer on the LiveData returned for the same account ID. Its
            // handling matches onViewCreated except for the tip rule below.
            accountInfoViewModel?.getAccountInfo(AccountManager.createAccountId())?.observe(viewLifecycleOwner) {
                if (it.data != null) {


                    activity?.invalidateOptionsMenu()
                    if (isTaazeUser==true) {
                        adapter?.let { adapter ->
                            adapter.appendViewModel(
                                0,
                                ProfileListItemModel(
                                    ViewModelEnum.Profile.ordinal, it.data
                                )
                            )
                        }
                    } else {
                        adapter?.let { adapter ->
                            adapter.appendViewModel(
                                0,
                                LibraryProfileListItemModel(
                                    ViewModelEnum.Profile.ordinal, it.data,customerName
                                )
                            )
                        }
                    }
                }
                if (it?.data != null) {
                    val info = it.data
                    for (customer in info.customers!!) {
                        BindCompanyViewModel(
                            customer.customerId.toString(),
                            customer.customerName.toString(),
                            customer.isIPCheck!!,
                            customer.IsAllowUnbinding.toString()
                        ).also {viewModel->
                            viewModel.listener = this

                            // A non-member still sees only the institution matching the stored
                            // customer ID, while a member sees all of them.
                            if(isTaazeUser == false){
                                //非會員帳號要比對cID 是否一致來顯示連結帳號
                                if ( customerId.equals(customer.customerId)){
                                    adapter?.appendViewModel(adapter!!.itemCount, viewModel)
                                }
                            }else{
                                adapter?.appendViewModel(adapter!!.itemCount, viewModel)
                            }



                        }
                    }
                    // Here the library tip is appended for every non-member, with no exception for
                    // customer ID 201212170020.
                    if (isTaazeUser == false) {
                        adapter?.appendViewModel(
                            adapter!!.itemCount, SimpleListItemModelCustom(
                                ViewModelEnum.SimpleText.ordinal,
                                getString(R.string.account_library_tip)

                            )
                        )
                    }
                    // The delete rows are again only for members and come after the institution
                    // rows.
                    if (isTaazeUser==true) {
                        adapter?.appendViewModel(
                            adapter!!.itemCount, SimpleListItemModelCustom(
                                ViewModelEnum.SimpleText.ordinal,
                                getString(R.string.title_delete_account)

                            )
                        )
                        adapter?.appendViewModel(
                            adapter!!.itemCount,
                            ToScreenListItemModel(
                                getString(R.string.title_apply_delete_account), R.id.deleteAccountFragment
                            )
                        )

                    }


                }
            }



        }

    }

    /**
     * Same row removal and refresh flag as onLogoutBindButtonClicked, but with no recolor and no
     * rebuild, so every other row keeps its position.
     */
    override fun onLogoutBindButtonClickedNoReload(viewModel: SettingListItemModel) {
        val index = adapter?.resultList?.indexOf(viewModel)
        if (index != null) {
            accountInfoViewModel?.hasAccountInfoRefreshed = true
            (adapter?.resultList as? MutableList<*>)?.removeAt(index)
            adapter?.notifyItemRemoved(index)
        }
    }

    override fun onDestroyView() {
        // Drops the adapter before the base class tears down the view. onLogoutBindButtonClicked
        // also calls this directly just before it rebuilds.
        adapter = null
        super.onDestroyView()
    }
    // 建立 Dialog
    fun showDialog() {

        // Inflated with no parent, because the Dialog becomes the container once setContentView
        // runs.
        val dialogLayout = LayoutInflater.from(activity)
            .inflate(R.layout.switch_online_bookstore_bookcase_dialog, null)
        // activity!! throws if the fragment is detached when the switch button is clicked.
        val dialog = Dialog(activity!!)
        dialog.setContentView(dialogLayout)
        dialog.setCancelable(true)
        // A transparent window background leaves only what the inflated layout draws visible.
        dialog.getWindow()!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()

        // The buttons are found on dialogLayout after show(), and the dialog shows that same view.
        val okSwitchBtn = dialogLayout.findViewById<AppCompatButton>(R.id.ok_switch_btn)
        val cancelBtn = dialogLayout.findViewById<AppCompatButton>(R.id.cancel_btn)
        val notShowNextTimeCheckBox =
            dialogLayout.findViewById<CheckBox>(R.id.not_show_next_time_checkbox)


        okSwitchBtn.setOnClickListener {
            dialog.dismiss()

            // The checkbox state is saved every time the user confirms, so unchecking writes false
            // again. Cancel leaves the saved value unchanged.
            if (notShowNextTimeCheckBox.isChecked) {
                sp?.setValueBoolean("not_show_switch_online_bookstore_service_dialog", true)
            } else {
                sp?.setValueBoolean("not_show_switch_online_bookstore_service_dialog", false)
            }
            switchToOnlineBookstoreService()
        }
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }

    }

    //切換至線上書城服務
    fun switchToOnlineBookstoreService() {
        // When logged in, it finishes the current activity and opens MainActivity with loginType
        // "2C" set both in the extras and on UserAccount. Otherwise it opens LoginChoiceActivity
        // and then finishes.
        if (UserAccount.getInstance().isLoggedIn) {
            activity!!.finish()

            val dashboardIntent =
                Intent(activity, MainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("loginType", "2C")
            dashboardIntent.putExtras(bundle)
            UserAccount.getInstance().loginType = "2C"
            startActivity(dashboardIntent)
        } else {
            val loginIntent =
                Intent(activity, LoginChoiceActivity::class.java)
            startActivity(loginIntent)
            activity!!.finish()
        }
    }
    private fun getSupportActionBar(): ActionBar? {
        // The cast requires the host to be MainActivity. Any other host throws ClassCastException
        // instead of returning null.
        return (activity as MainActivity).supportActionBar
    }

}
