/*
 * Request body for a favorite that joins a document ID and a source code with the account and
 * password taken from an AccountId.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class FavoriteData(accountId: AccountId, docId: String, source: String) : NoMinify {
    @SerializedName("DocID")
    var docId: String = docId
    @SerializedName("SourceSys")
    var source: String = source
    /**
     * Account and Password are read from accountId once, at construction, so later changes to that
     * object do not show up here.
     */
    @SerializedName("Account")
    val account: String = accountId.account
    @SerializedName("Password")
    val password: String = accountId.password
}
