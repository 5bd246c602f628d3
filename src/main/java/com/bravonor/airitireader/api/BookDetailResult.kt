/*
 * Response wrapper holding a success flag, an optional message and one BookDetail.
 */
package com.bravonor.airitireader.api

class BookDetailResult(
    var isSuccess: Boolean,
    var message: String?,
    var contents: BookDetail
)
