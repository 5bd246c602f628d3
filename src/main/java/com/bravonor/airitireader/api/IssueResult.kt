/*
 * Response envelope carrying one Issue, a success flag and an optional message.
 */
package com.bravonor.airitireader.api

class IssueResult(
        var isSuccess: Boolean,
        var message: String?,
        var contents: Issue
)
