/*
 * Declares catalogue browsing calls as POSTs returning RxJava Singles: subject and customer book
 * lists, new books, classification trees and custom books. Paged calls return
 * StandardParsedListResult directly and list calls return plain lists. Classification calls return
 * an untyped Gson JsonArray that the caller must parse.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.BookInfoResponse
import com.bravonor.airitireader.api.model.CustomBookResponse
import com.bravonor.airitireader.api.model.CustomerIds
import com.bravonor.airitireader.api.model.SubjectInfoResponse
import com.google.gson.JsonArray
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface BravonorBrowseApi {

    /* Browse */
    @POST("/BravonorService/api/Browse/CoList")
    fun getCoList(@Query("SubID") subID: Int?,
                      @Query("PageNum") pageNum: Int,
                      @Query("PageSize") pageSize: Int): Single<StandardParsedListResult<BookInfoResponse>>

    @POST("/BravonorService/api/Browse/Classify")
    fun getClassifications(): Single<JsonArray>

    /* Browse */
    @POST("/BravonorService/api/Browse/NewBooks")
    fun getNewBooks(@Body listOfCustomerId: CustomerIds): Single<List<BookInfoResponse>>

    /**
     * Retrofit adds one CustomerIDs pair per list element, so three IDs give three repeated
     * CustomerIDs parameters and an empty list adds none.
     */
    @POST("/BravonorService/api/Browse/SubjectList")
    fun getSubjectList(@Query("CustomerIDs") customerIds: List<String>): Single<StandardParsedListResult<SubjectInfoResponse>>

    @POST("/BravonorService/api/Browse/CustomerNewBooks")
    fun getCustomerNewBooks(@Query("CustomerIDs") customerIds: List<String>,
                            @Query("PageNum") pageNum: Int,
                            @Query("PageSize") pageSize: Int): Single<StandardParsedListResult<BookInfoResponse>>

    @POST("/BravonorService/api/Browse/CustomBooks")
    fun getCustomBooks(@Query("customerID") customerID: String): Single<List<CustomBookResponse>>

    /**
     * Customer IDs go in a body here, while the BravonorService list calls send them as query
     * values.
     */
    @POST("/IngramServiceAPI/api/Browse/NewBooks")
    fun getIngramNewBooks(@Body listOfCustomerId: CustomerIds): Single<List<BookInfoResponse>>

    /**
     * Takes a CustomerIds body, whereas the BravonorService getClassifications sends no
     * parameters.
     */
    @POST("/IngramServiceAPI/api/Browse/NewClassify")
    fun getIngramClassifications(@Body listOfCustomerId: CustomerIds): Single<JsonArray>

    @POST("/IngramServiceAPI/api/Browse/CustomBooks")
    fun getIngramCustomBooks(@Query("customerID") customerID: String): Single<List<CustomBookResponse>>

}
