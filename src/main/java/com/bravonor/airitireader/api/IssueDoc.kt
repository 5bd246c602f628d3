/*
 * Document listed under an Issue, mapped from the DocID, DocName and SortAdj keys.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class IssueDoc(
        @SerializedName("DocID") var docId: String,
        @SerializedName("DocName") var name: String,
        @SerializedName("SortAdj") var sort: Int
)
