/*
 * Request body carrying a single IssueID, used to query one issue.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

class IssueQuery(
    @SerializedName("IssueID")
    var issueId: String
) : NoMinify
