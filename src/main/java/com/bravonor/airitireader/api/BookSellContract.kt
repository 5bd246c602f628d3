/*
 * Gson-mapped sales contract record for one document. SerializedName binds each PascalCase JSON
 * key, including the ISLimiNums and LimiNums pair, to a camel-case property. Counts such as borrow
 * days, copies and machine number arrive as plain integers.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class BookSellContract(
    @SerializedName("DocID")
    var docId: String,
    @SerializedName("ISBN")
    var isbn: String,
    @SerializedName("CustomerID")
    var customerId: String,
    @SerializedName("CustomerName")
    var customerName: String,
    @SerializedName("BorrowDays")
    var borrowDays: Int,
    @SerializedName("Copies")
    var copies: Int,
    @SerializedName("CopiesDownload")
    var copiesDownload: Int,
    @SerializedName("IsAllowProxy")
    var isAllowProxy: Boolean,
    @SerializedName("MachineNumber")
    var machineNumber: Int,
    @SerializedName("ISLimiNums")
    var isLimiNums: Boolean,
    @SerializedName("LimiNums")
    var limiNums: Int,
    @SerializedName("ContractType")
    var contractType: String
) : NoMinify
