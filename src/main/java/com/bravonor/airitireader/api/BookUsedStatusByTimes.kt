/*
 * Gson-mapped entry pairing a member account number with its borrow days.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class BookUsedStatusByTimes(
    @SerializedName("MemberAccountNumber")
    var MemberAccountNumber: String,
    @SerializedName("BorrowDays")
    var BorrowDays: Int
) : NoMinify
