/*
 * Binds one account-link row of the settings list and turns its button into a link or unlink
 * toggle for Google or Facebook. The linked state comes from an SPreferences flag chosen by the
 * row's adapter position, and the button is selected and relabelled to match. A tap reads that
 * state again: an unlinked row opens GoogleLoginActivity or FbLoginActivity, while a linked row
 * signs out of that provider, clears the flag, refreshes the button, records a LinkType and opens
 * DelTokenLink. The provider is chosen by comparing the model's line_name with two fixed strings.
 */
package com.bravonor.airitireader.settings.account

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bravonor.airitireader.R
import com.bravonor.airitireader.login.DelTokenLink
import com.bravonor.airitireader.login.FbLoginActivity
import com.bravonor.airitireader.login.GoogleLoginActivity
import com.bravonor.airitireader.settings.SettingListItemModel
import com.bravonor.airitireader.settings.SettingViewHolder
import com.bravonor.airitireader.utils.SPreferences
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions

class AccountLinkViewHolder(val context: Context, view: View) :
    SettingViewHolder(view) {
    val linkLogo: AppCompatImageView = view.findViewById(R.id.account_logo)
    val linkDescription: AppCompatTextView = view.findViewById(R.id.link_description)
    val linkButton: AppCompatButton = view.findViewById(R.id.account_link_button)
    val line_acc_link: View = view.findViewById(R.id.line_acc_link)
    private val TAG = "SignOutActivity"
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var account: GoogleSignInAccount? = null

    override fun onBind(metadata: Any, viewModel: SettingListItemModel) {
        (viewModel as? AccountLinkViewModel)?.let { viewModel ->

            linkLogo.setImageResource(viewModel.drawableId)
            linkDescription.text = viewModel.linkDescription
            // The row's look depends on layoutPosition, so a row bound at any position other than
            // 2 or 3 always shows the link state.
            setLine(layoutPosition)
            linkButton.setOnClickListener {
                // Flags the shared AccountInfoViewModel before navigating; a null reference skips
                // this step.
                viewModel.accountInfoViewModel?.hasAccountInfoRefreshed = true

                // The linked state is read at tap time rather than taken from the bind; for
                // example, a row at position 3 with isLinkedFB true goes to unLinked.
                isClickedToLink(viewModel, isAccountLinked(layoutPosition))
            }


        }
    }

    private fun setLine(position: Int) {
        setButton(isAccountLinked(position))
    }

    // Position 2 is the Google row, position 3 the Facebook row
    private fun isAccountLinked(position: Int): Boolean {
        return when (position) {
            2 -> SPreferences(context).getValueBoolean("isLinkedGoogle")
            3 -> SPreferences(context).getValueBoolean("isLinkedFB")
            else -> false
        }
    }

    /**
     * true selects the button and shows the unlink text; false deselects it and shows the link
     * text.
     */
    private fun setButton(bool: Boolean) {
        if (!bool) {
            setButtonText(context, false)
            linkButton.isSelected = false
        } else {
            setButtonText(context, true)

            linkButton.isSelected = true
        }
    }

    private fun setButtonText(context: Context, bool: Boolean) {
        linkButton.text = if (bool) {
            context.getString(R.string.account_unlink_message)
        } else {
            context.getString(R.string.account_link_message)
        }
    }

    private fun isClickedToLink(viewModel: AccountLinkViewModel, hasLinked: Boolean) {
        val line_name = viewModel.line_name
        if (!hasLinked) {
            toLinkPage(line_name)
        } else {
            unLinked(line_name)
        }
    }

    /**
     * The first channel string runs the Google branch and the second runs the Facebook branch; any
     * other line_name does nothing.
     */
    private fun unLinked(channel: String) {
        val intent = Intent(context, DelTokenLink::class.java)
        when (channel) {
            "\u9023\u7d50Google\u5e33\u865f" -> {
                account = GoogleSignIn.getLastSignedInAccount(context)
                // The client must exist before signOut runs, because signOut does nothing while
                // mGoogleSignInClient is null.
                buildGoogle()
                signOut()
                SPreferences(context).clearAll("isLinkedGoogle")
                // Runs after the flag is cleared, so isAccountLinked now returns false and the
                // button shows the link text.
                setLine(layoutPosition)
                // LinkType records which provider, G or F, is being unlinked before DelTokenLink
                // starts.
                SPreferences(context).setValueString("LinkType", "G")
                linkButton.context.startActivity(intent)

            }
            "\u9023\u7d50Facebook\u5e33\u865f" -> {
                System.out.print("LinkType:F111")
                LoginManager.getInstance().logOut()
                SPreferences(context).clearAll("isLinkedFB")
                setLine(layoutPosition)
                SPreferences(context).setValueString("LinkType", "F")
                linkButton.context.startActivity(intent)

            }

        }
    }

    private fun toLinkPage(channel: String) {
        var intent = Intent(context, GoogleLoginActivity::class.java)
        // Uses the same channel strings as unLinked: the first opens GoogleLoginActivity, the
        // second FbLoginActivity, and any other value keeps the GoogleLoginActivity intent set
        // above.
        when (channel) {
            "\u9023\u7d50Google\u5e33\u865f" -> {
                intent = Intent(context, GoogleLoginActivity::class.java)
            }
            "\u9023\u7d50Facebook\u5e33\u865f" -> {
                intent = Intent(context, FbLoginActivity::class.java)

            }

        }
        linkButton.context.startActivity(intent)
    }

    override fun onRecycled() {
        // Drops the tap handler so a recycled holder cannot act on the model it was last bound to.
        linkButton.setOnClickListener(null)
        super.onRecycled()
    }

    internal fun buildGoogle() {
        val mGoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail()
                .build()
        mGoogleSignInClient = context?.let {

            GoogleSignIn.getClient(
                it, mGoogleSignInOptions
            )
        }
    }

    private fun signOut() {
        mGoogleSignInClient?.signOut()
    }
}
