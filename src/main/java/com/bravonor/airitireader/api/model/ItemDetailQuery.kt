/*
 * Request body carrying a single DocID, used for an item-detail query.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class ItemDetailQuery(
    @SerializedName("DocID")
    var docId: String
) : NoMinify
