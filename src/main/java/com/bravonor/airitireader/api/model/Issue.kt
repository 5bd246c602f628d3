/*
 * Response model for one issue: a nullable ID, name and date, plus its Doc entries.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class Issue(
    @SerializedName("IssueID")
    val issueId: String?,
    @SerializedName("IssueName")
    val issueName: String?,
    @SerializedName("IssueDate")
    val issueDate: String?,
    @SerializedName("Docs")
    val docs: List<Doc>
) : NoMinify
