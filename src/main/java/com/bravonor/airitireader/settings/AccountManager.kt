/*
 * Derives login credentials from the UserAccount singleton. The account is the user's name when
 * the login type is "2L", and the taaze account otherwise. The customer id is read from
 * SPreferences only when hasMemberAccount is false, and is empty in every other case.
 * createAccountId combines all three and throws if the account or password is null.
 */
package com.bravonor.airitireader.settings

import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.utils.SPreferences
import com.facebook.FacebookSdk

object AccountManager {

    val account: String?
        get() = if (UserAccount.getInstance().loginType == "2L")
            UserAccount.getInstance().name
        else
            UserAccount.getInstance().taazeAccount

    val password: String?
        get() = UserAccount.getInstance().pass

    val customerID: String
        get() = if (SPreferences(FacebookSdk.getApplicationContext()).getValueBoolean("hasMemberAccount") == false) {
            SPreferences(FacebookSdk.getApplicationContext()).getValueString("loginCustomerID") ?: ""
        } else ""

    fun createAccountId() = AccountId(account!!, password!!, customerID)
}
