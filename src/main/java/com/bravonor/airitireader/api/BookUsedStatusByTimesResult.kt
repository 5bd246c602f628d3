/*
 * Response wrapper holding a nullable list of per-member borrow-day entries.
 */
package com.bravonor.airitireader.api

class BookUsedStatusByTimesResult(
    var isSuccess: Boolean,
    var message: String?,
    var contents: List<BookUsedStatusByTimes>?
)
