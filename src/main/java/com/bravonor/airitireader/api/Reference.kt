/*
 * One cited reference of a document: its DocID, citation text and DOI.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class Reference(
        @SerializedName("DocID") var docId: String,
        @SerializedName("Content") var content: String,
        @SerializedName("DOI") var doi: String
)
