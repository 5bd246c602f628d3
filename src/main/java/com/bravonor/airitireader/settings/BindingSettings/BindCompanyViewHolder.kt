/*
 * Binds one bound-organization row in the binding settings list and handles its two actions.
 * Binding shows the company name, shows re-verify only when IP check is set, and shows unbind
 * unless unbinding is disallowed or no member account is stored. Unbinding deletes the binding on
 * the server, then refetches the contract type for the customer to recompute the database source
 * count, and chooses a dialog from whether that count changed. Every dialog outcome is passed back
 * through the view model's listener, whose callbacks decide whether the list reloads.
 */
package com.bravonor.airitireader.settings.BindingSettings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResultNoContent
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.bravonorAccountApi
import com.bravonor.airitireader.api.model.DeleteBindingBody
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.API.AccountAPIClient
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog
import com.bravonor.airitireader.login.R1_1Login.library_login_fragment.nFindLibrary
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.utils.SPreferences

import io.reactivex.observers.DisposableSingleObserver

class BindCompanyViewHolder(val context: Context, view: View) : SettingViewHolder(view){

    /**
     * Views are looked up once per holder; onBind reassigns their text, visibility and click
     * listeners on every bind, so a recycled holder never keeps the previous row's handlers.
     */
    val companyName = view.findViewById<TextView>(R.id.company_name_txt)
    val reverify = view.findViewById<TextView>(R.id.re_verify_txt)
    val logoutBind = view.findViewById<TextView>(R.id.logout_bind_txt)

    /**
     * Any model other than BindCompanyViewModel is ignored, leaving the views as they were.
     */
    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        if(viewModel is BindCompanyViewModel){
            companyName.setText(viewModel.companyName)
            if(viewModel.isIPCheck){
                reverify.visibility = View.VISIBLE
            }else{
                reverify.visibility = View.GONE
            }

            // Only the exact value N hides the unbind button; any other value shows it.
            if(viewModel.IsAllowUnbinding=="N"){
                logoutBind.visibility = View.GONE
            }else{
                logoutBind.visibility = View.VISIBLE
            }

            // The listener is told first, then verification is started; the cast requires the
            // holder's context to be an Activity.
            reverify.setOnClickListener {
                viewModel.listener?.onReverifyButtonClicked(viewModel)
                nFindLibrary.verifyUnit(viewModel.companyName,viewModel.customerId,true,true,context as Activity)
            }

            val sp = SPreferences(context)
            // Runs after the IsAllowUnbinding check, so a false stored flag hides unbind even when
            // unbinding is allowed.
            if(sp.getValueBoolean("hasMemberAccount")==false){
                logoutBind.visibility = View.GONE
            }
            logoutBind.setOnClickListener {
                // The account id sent in the delete request comes from AccountManager; the
                // customer id names the binding to remove.
                val getCreateAccount = AccountManager.createAccountId()
                bravonorAccountApi.deleteBinding(
                    DeleteBindingBody(
                        getCreateAccount.account,
                        viewModel.customerId)
                ).config()
                    .subscribeWith(object : DisposableSingleObserver<StandardResultNoContent>(){
                        // A reply with isSuccess false is a server-side refusal handled by the
                        // else branch; only a successful delete goes on to refetch the contract.
                        override fun onSuccess(result: StandardResultNoContent) {
                            if(result.isSuccess){
                                Resource.success(result)
                                // The count is read before the refetch so it can be compared with
                                // the value the contract callback writes.
                                val oldCount = UserAccount.getInstance().getDBSourceCount()
                                val message = result.message
                                AccountAPIClient.GetMemberAccountBindingLibraryFromABCorAE(
                                    sp.getValueString("normal_email"),
                                    sp.getValueString("normal_email_code"),
                                    viewModel.customerId,
                                    object : AccountAPIClient.onListener{
                                        override fun onSuccess(contractType: String) {
                                            // Both sets the count to 2; ABC sets 1 with status
                                            // abcin; any other type sets 1 with status ingram.
                                            if(contractType.equals(AccountAPIClient.ContractType.Both.name)){
                                                UserAccount.getInstance().setDbSourceCount(2)
                                            }else if(contractType.equals(AccountAPIClient.ContractType.ABC.name)){
                                                UserAccount.getInstance().setDbSourceCount(1)
                                                UserAccount.getInstance().setConnectDBStatus("abcin")
                                            }else{
                                                UserAccount.getInstance().setDbSourceCount(1)
                                                UserAccount.getInstance().setConnectDBStatus("ingram")
                                            }
                                            val newCount = UserAccount.getInstance().getDBSourceCount()
                                            // Example: with 2 sources before and ABC returned, the
                                            // count drops to 1, so the remove-binding dialog
                                            // appears and confirming triggers the reloading
                                            // callback; with 1 before and 1 after, the success
                                            // message dialog leads to the no-reload callback
                                            // instead.
                                            if(oldCount != newCount){
                                                // The dialog's text comes from the remove_binding
                                                // string and its button from confirm2; cancel does
                                                // nothing.
                                                val linkingCustomerDialog = CustomerDialog(context, "",context.getString(R.string.remove_binding), context.getString(R.string.confirm2),"")
                                                linkingCustomerDialog.show(object : CustomerDialog.onClickListener {
                                                    override fun cancelOnClick() {

                                                    }

                                                    override fun yesOnClick() {
                                                        viewModel.listener?.onLogoutBindButtonClicked(viewModel)
                                                    }
                                                })
                                            }else{
                                                accessMsgDialog("",viewModel.companyName+" 解除綁定成功!",viewModel)

                                            }
                                        }
                                        // The binding is already deleted here, so the message is
                                        // shown and confirming triggers the reloading callback.
                                        override fun onFailure(message: String) {
                                            val failureDialog = CustomerDialog(context, "", message, context.getString(R.string.reload),"")
                                            failureDialog.show(object : CustomerDialog.onClickListener {
                                                override fun cancelOnClick() {

                                                }

                                                override fun yesOnClick() {
                                                    viewModel.listener?.onLogoutBindButtonClicked(viewModel)
                                                }
                                            })
                                        }
                                    }
                                )
                            }else{
                                // A refused delete still shows the server message, and confirming
                                // calls the reloading callback.
                                Resource.error(result.message ?: "", null)

                                val linkingCustomerDialog = CustomerDialog(context, "", result.message, context.getString(R.string.reload),"")
                                linkingCustomerDialog.show(object : CustomerDialog.onClickListener {
                                    override fun cancelOnClick() {

                                    }

                                    override fun yesOnClick() {
                                        viewModel.listener?.onLogoutBindButtonClicked(viewModel)
                                    }
                                })

                            }
                        }

                        // Transport failures show the error message and leave the list as it
                        // was.
                        override fun onError(e: Throwable) {
                            Resource.error(e.message  ?: "", null)
                            val errorDialog = CustomerDialog(context, "", e.message ?: "", context.getString(R.string.confirm2),"")
                            errorDialog.show(object : CustomerDialog.onClickListener {
                                override fun cancelOnClick() {

                                }

                                override fun yesOnClick() {

                                }
                            })
                        }

                    })
            }
        }
    }

    /**
     * Shows a plain message dialog whose positive button reports the unbind through the no-reload
     * callback; dismissing it another way, such as with back, reports nothing.
     */
    fun accessMsgDialog(title:String?, msg: String, viewModel: BindCompanyViewModel) {
        androidx.appcompat.app.AlertDialog.Builder(context).setTitle(title)
            .setMessage(msg)
            .setPositiveButton(
                "確定"
            ) { di: DialogInterface?, i: Int ->
                viewModel.listener?.onLogoutBindButtonClickedNoReload(viewModel)
            }.show()
    }

}
