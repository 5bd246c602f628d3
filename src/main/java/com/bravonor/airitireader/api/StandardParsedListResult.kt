/*
 * Holds one parsed list reply: a success flag, an optional message, the typed items and optional
 * paging.
 */
package com.bravonor.airitireader.api

data class StandardParsedListResult<T>(var page: Page?,
                                       var isSuccess: Boolean,
                                       var message: String?,
                                       var contents: List<T>)
