/*
 * Gson writes the account name and document id under the Account and DocID keys.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class ArticlePermissionQuery(
    @SerializedName("Account")
    var accountName: String,
    @SerializedName("DocID")
    var docId: String
): NoMinify
