/*
 * Gson-mapped usage counters for a book: online reads and downloads, as integers.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class BookUsedStatus(
    @SerializedName("ReadOnlineCount")
    var ReadOnlineCount: Int,
    @SerializedName("DownloadCount")
    var DownloadCount: Int
) : NoMinify
