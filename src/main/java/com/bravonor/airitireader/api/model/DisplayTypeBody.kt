/*
 * Request body that Gson serializes with the keys MemberAccount, CustomerID and PublicationID, all
 * non-null strings.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * Only customerId is a var, so it can be reassigned after the object is built.
 */
data class DisplayTypeBody(
    @SerializedName("MemberAccount")
    val memberAccount: String,
    @SerializedName("CustomerID")
    var customerId: String,
    @SerializedName("PublicationID")
    val publicationId: String
) : NoMinify
