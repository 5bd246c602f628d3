/*
 * Binds a settings row that either navigates within the nav graph or, for a few fixed titles,
 * starts another screen. A zero navigation id hides the icon and leaves the row inert except for
 * the privacy-policy title, which opens a web page. A nonzero id shows the icon and picks the
 * click target from the title and the stored member flag. Both helper methods start an activity
 * and finish the current one, so they need the view's context to be an Activity.
 */
package com.bravonor.airitireader.settings

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.navigation.findNavController

import com.bravonor.airitireader.R
import com.bravonor.airitireader.login.R1_1Login.user_login_fragment.LoginActivity3
import com.bravonor.airitireader.login.R1_2NormalRegister.RegisterByStepActivity
import com.bravonor.airitireader.utils.SPreferences
import com.bravonor.airitireader.utils.gone
import com.bravonor.airitireader.utils.visible

class ToScreenListItemHolder(private val view: View) : SettingViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.title)
    private var icon: View = view.findViewById(R.id.icon)
    private val sp: SPreferences = SPreferences(view.context)
    /**
     * Captured at construction so a recycled holder can drop the member icon set for the
     * account-management row.
     */
    private val defaultIconBackground = icon.background

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        viewModel as ToScreenListItemModel
        title.text = viewModel.title
        if (viewModel.navigationResId == 0) {
            icon.gone()
            if (title.text == "隱私權政策說明暨使用須知") {
                view.setOnClickListener {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data =
                        Uri.parse("https://www.shelf.example/Footer/Switch?PageID=TermsOfService")
                    view.context.startActivity(intent)
                }
            } else {
                // Clears a listener left from an earlier binding of this recycled holder.
                view.setOnClickListener(null)
            }
        } else {
            icon.visible()
            if(title.text == "帳號管理"){
                icon.setBackgroundResource(R.drawable.list_icon_member)
            } else {
                icon.background = defaultIconBackground
            }
            // Not yet a member: adding permissions goes through login/registration first
            if((title.text == "登入/註冊華藝個人會員" )
                || (title.text == "＋新增其他權限" && sp.getValueBoolean("hasMemberAccount") != true)
            ){
                view.setOnClickListener {
                    gotoLoginOrRegisterAccount()
                }
            }else if(title.text == "＋新增其他權限"){
                view.setOnClickListener {
                    gotoBindingUnit()
                }
            }else{
                // Navigation uses the row's id and optional bundle on the controller found from
                // this view.
                view.setOnClickListener {
                    view.findNavController()
                        .navigate(viewModel.navigationResId, viewModel.bundle)
                }
            }

        }
    }

    fun gotoBindingUnit(){
        val intent = Intent(view.context, LoginActivity3::class.java)
        val bundle = Bundle()
        // Passes hasMemberAccount as true to LoginActivity3 before the current activity is closed.
        bundle.putBoolean("hasMemberAccount",true)
        intent.putExtras(bundle)
        view.context.startActivity(intent)
        (view.context as Activity).finish()
    }

    /**
     * Opens step-by-step registration flagged as coming from a library account, then closes the
     * current activity.
     */
    fun gotoLoginOrRegisterAccount(){
        val intent = Intent(view.context, RegisterByStepActivity::class.java)
        val bundle = Bundle()
        bundle.putBoolean("fromLibraryAccount",true)
        intent.putExtras(bundle)
        view.context.startActivity(intent)
        (view.context as Activity).finish()
    }
}
