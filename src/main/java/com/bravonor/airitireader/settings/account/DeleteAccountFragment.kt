/*
 * Lets the user delete their member account. Ticking a checkbox enables the delete button, and a
 * click sends a delete request for the current account through the account API. On a successful
 * result, a dialog's confirm button clears stored login and link preferences, logs out through
 * UserAccount according to the login type, and replaces the hosting activity with LoginActivity3.
 * On a failed result, the server's message is shown in a dialog instead. Each request's
 * subscription is kept in a CompositeDisposable that is cleared when the view is destroyed, so a
 * late response is dropped rather than delivered to a dead view.
 */
package com.bravonor.airitireader.settings.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.Fragment
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResultNoContent
import com.bravonor.airitireader.api.bravonorAccountApi
import com.bravonor.airitireader.api.config
import com.bravonor.airitireader.api.model.DeleteMemberAccountBody
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.R1_1Login.announce_new.CustomerDialog
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.settings.AccountManager
import com.bravonor.airitireader.utils.SPreferences
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver

/**
 * These Bundle keys are shared by newInstance and onCreate, so both sides must use the same
 * constants.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [DeleteAccountFragment.newInstance] factory method to
 * create an instance of this fragment.
 * */


class DeleteAccountFragment : Fragment() {

    /**
     * Copied from arguments in onCreate; it stays null when there are no arguments or the key is
     * absent.
     */
    private var param1: String? = null
    private var param2: String? = null
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var delete_btn: Button
    private lateinit var check_cb: CheckBox
    /**
     * clear() in onDestroyView disposes pending requests but leaves the container usable if the
     * view is created again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_delete_account, container, false)

        delete_btn = view.findViewById<Button>(R.id.delete_account_btn)
        delete_btn.setOnClickListener {
            // The account id is built when the button is clicked, not when the view is inflated,
            // and only its account field goes into the request body.
            bravonorAccountApi.deleteMemberAccount(DeleteMemberAccountBody(AccountManager.createAccountId().account)).config()
                .subscribeWith(object : DisposableSingleObserver<StandardResultNoContent>() {
                    override fun onSuccess(data: StandardResultNoContent) {
                        // A delivered response can still report failure; isSuccess decides between
                        // the logout dialog and the error dialog.
                        if (data.isSuccess) {
                            Resource.success(data)

                            // 刪除成功跳出訊息
                            CustomerDialog(
                                this@DeleteAccountFragment.context,
                                "",
                                "已將您的帳號及相關綁定移除",
                                "登出",
                                ""
                            )
                                .show(object : CustomerDialog.onClickListener {
                                    // Runs only when the user confirms; cancelOnClick does
                                    // nothing, so the stored preferences and session stay as they
                                    // are.
                                    override fun yesOnClick() {
                                        // 點選確認就登出

                                        activity?.let {
                                            // clear sp
                                            SPreferences(context).apply {
                                                // Removes these eight stored keys, including the
                                                // Google and FB link flags and accounts, so the next
                                                // login starts without the deleted account's saved
                                                // data.
                                                clearAll("normal_email")
                                                clearAll("normal_email_code")
                                                clearAll("saveID")
                                                clearAll("saveCode")
                                                clearAll("isLinkedGoogle")
                                                clearAll("isLinkedFB")
                                                clearAll("googleAccount")
                                                clearAll("fbAccount")
                                            }

                                            UserAccount.getInstance().connectDBStatus = "abcin"
                                            // clear user account data

                                            if (UserAccount.getInstance().loginType == "2L") {
                                                UserAccount.getInstance().logout()

                                                UserAccount.getInstance().loginType = ""
                                            } else {
                                                UserAccount.getInstance().logoutTaaze()

                                                UserAccount.getInstance().loginType = ""
                                            }
                                            // go to LoginActivity
                                            it.startActivity(
                                                Intent(
                                                    it,
                                                    LoginActivity3::class.java
                                                )
                                            )
                                            // Finishing the activity keeps Back from returning to
                                            // the settings screens of the deleted account.
                                            it.finish()
                                        }
                                    }

                                    override fun cancelOnClick() {

                                    }
                                })
                        } else {
                            // A null server message becomes an empty string for Resource.error,
                            // while the dialog below receives data.message unchanged.
                            Resource.error(data.message ?: "", null)
                            // 針對後端api 做額外的錯誤訊息

                            // 刪除失敗跳出訊息

                            CustomerDialog(
                                this@DeleteAccountFragment.context,
                                "",
                                data.message,
                                "確定",
                                ""
                            )
                                .show(object : CustomerDialog.onClickListener {
                                    override fun yesOnClick() {

                                    }

                                    override fun cancelOnClick() {

                                    }
                                })
                        }
                    }

                    // Network and parsing failures arrive here; only Resource.error is called, and
                    // no dialog is shown.
                    override fun onError(e: Throwable) {
                        Resource.error(e.message ?: "", null)
                        // 其他的api 錯誤
                    }
                }).also { disposables.add(it) }
        }
        // The delete button's enabled state follows the checkbox; its state before the first
        // toggle comes from the layout.
        check_cb = view.findViewById(R.id.check_delete_cb)

        check_cb.setOnCheckedChangeListener { buttonView, isChecked ->
            delete_btn.isEnabled = isChecked
        }
        return view
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }


    /**
     * newInstance puts both strings into arguments so that they survive the fragment being
     * recreated.
     */
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            DeleteAccountFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
