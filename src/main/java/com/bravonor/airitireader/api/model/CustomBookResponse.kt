/*
 * Gson model for a named group of books within a recommendation browse response.
 */
package com.bravonor.airitireader.api.model

import com.google.gson.annotations.SerializedName

/**
 * SubID is stored in key, and Docs holds the group's book records; any field is null when its key
 * is absent.
 */
data class CustomBookResponse(
    @SerializedName("SubID")
    val key:String?,
    @SerializedName("SubCName")
    val subChineseName:String?,
    @SerializedName("SubEName")
    val subEnglishName:String?,
    @SerializedName("OrderBy")
    val orderBy:Int?,
    @SerializedName("Docs")
    val listOfBookInfo:List<BookInfoResponse>?
):RecommendationBrowseResponse()
