/*
 * Response wrapper holding a nullable list of BookUsedStatus usage counters.
 */
package com.bravonor.airitireader.api

class BookUsedStatusResultResult(
    var isSuccess: Boolean,
    var message: String?,
    var contents: List<BookUsedStatus>?
)
