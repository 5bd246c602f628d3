/*
 * Request body that selects a publication by PublicationID.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * IsReturnDoc defaults to true, so the request sends true unless a caller passes false.
 */
class JournalQuery(
    @SerializedName("PublicationID")
    var publicationId: String,
    @SerializedName("IsReturnDoc")
    var isReturnDoc: Boolean = true
) : NoMinify
