package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.api.model.AccountIdIngram
import com.bravonor.airitireader.api.model.DeleteJournalBody
import com.bravonor.airitireader.api.model.ProfileItemQuery
import com.bravonor.airitireader.api.model.SetAccountInfo
import com.bravonor.airitireader.api.model.SetDefault
import com.bravonor.airitireader.api.model.SettingResult
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.model.FollowedJournal
import com.bravonor.airitireader.model.SendReport
import com.bravonor.airitireader.model.SendReportResponse

import io.reactivex.Completable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface BravonorProfileApi {

    /**
     * 取得已借未還圖書資訊
     * psnChkID	allow null
     * startRowIndex	allow null
     * maxRowCount	allow null
     */
    @POST("/BravonorService/api/Profile/NewBorrowedHistory")
    fun getBorrowedHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>


    /**
     * 取得預約資訊
     * psnChkID	allow null
     * startRowIndex	allow null
     * maxRowCount	allow null
     */
    @POST("/BravonorService/api/Profile/ReservedHistory")
    fun getReservedHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>


    /**
     * 取得使用者的帳號資訊
     */
    @POST("/BravonorService/api/Profile/AccountInfo")
    fun getAccountInfo(@Body account: AccountId): Single<SettingResult<AccountInfo>>

    /**
     * 取得追蹤期刊列表
     */
    @POST("/BravonorService/api/Profile/FollowedJournal")
    fun getFollowedJournal(@Body account: AccountId): Single<SettingResult<List<FollowedJournal>>>

    /**
     * 移除追蹤期刊
     * DocID	allow null
     * accountID	allow null
     */
    @POST("/BravonorService/api/Profile/DelFollowedJournal")
    fun deleteFollowedJournals(@Body fj: DeleteJournalBody): Single<SettingResult<Void>>

    /**
     * 儲存選文設定
     */
    @POST("/BravonorService/api/Profile/SetDefault")
    fun setDefault(@Body account: SetDefault): Single<StandardResult>

    /**
     * 儲存帳號設定
     */
    @POST("/BravonorService/api/Profile/SetAccountInfo")
    fun setAccountInfo(@Body account: SetAccountInfo): Completable

    /**
     * 問題回報
     * productQuestionType	allow null
     * message	allow null
     * mAC_Address	allow null
     * iP_Address	allow null
     * m	allow null
     * accountId	allow null
     */
    @POST("/BravonorService/api/Profile/SendProblem")
    fun sendProblem(@Body sendReport: SendReport): Single<SendReportResponse>

    /**
     * 取問題回報問題類型
     */
    @GET("/BravonorService/api/Profile/GetProdQuestionType")
    fun getProdQuestionType(): Single<GetProdQuestionTypeResult>


    /**
     * 問題回報
     * AccountID	allow null
     * IPAddress	allow null
     * UserName	allow null
     * MainMail	allow null
     * QuestionType	allow null
     * Message	allow null
     */
    @Multipart
    @POST("/BravonorService/api/Profile/SendProblemToCS")
    fun sendProblemToCS(
        @Part("AccountID") accountID: RequestBody,
        @Part("IPAddress") iPAddress: RequestBody,
        @Part("UserName") userName: RequestBody,
        @Part("MainMail") mainMail: RequestBody,
        @Part("QuestionType") questionType: RequestBody,
        @Part("Message") Message: RequestBody,
        @Part("UserOrganID") userOrganID: RequestBody,
        @Part("UserOrgan") userOrgan: RequestBody,
        @Part("UserPhoneNum") userPhoneNum: RequestBody
    ): Single<SendReportResponse>
    
    /**
     * 問題回報
     * AccountID	allow null
     * IPAddress	allow null
     * UserName	allow null
     * MainMail	allow null
     * QuestionType	allow null
     * Message	allow null
     */
    @Multipart
    @POST("/BravonorService/api/Profile/SendProblemToCS")
    fun sendProblemToCS(
        @Part("AccountID") accountID: RequestBody,
        @Part("IPAddress") iPAddress: RequestBody,
        @Part("UserName") userName: RequestBody,
        @Part("MainMail") mainMail: RequestBody,
        @Part("QuestionType") questionType: RequestBody,
        @Part("Message") Message: RequestBody,
        @Part("UserOrganID") userOrganID: RequestBody,
        @Part("UserOrgan") userOrgan: RequestBody,
        @Part("UserPhoneNum") userPhoneNum: RequestBody,
        @Part file1: MultipartBody.Part
    ): Single<SendReportResponse>

    /**
     * 問題回報
     * AccountID	allow null
     * IPAddress	allow null
     * UserName	allow null
     * MainMail	allow null
     * QuestionType	allow null
     * Message	allow null
     */
    @Multipart
    @POST("/BravonorService/api/Profile/SendProblemToCS")
    fun sendProblemToCS(
        @Part("AccountID") accountID: RequestBody,
        @Part("IPAddress") iPAddress: RequestBody,
        @Part("UserName") userName: RequestBody,
        @Part("MainMail") mainMail: RequestBody,
        @Part("QuestionType") questionType: RequestBody,
        @Part("Message") Message: RequestBody,
        @Part("UserOrganID") userOrganID: RequestBody,
        @Part("UserOrgan") userOrgan: RequestBody,
        @Part("UserPhoneNum") userPhoneNum: RequestBody,
        @Part file1: MultipartBody.Part,
        @Part file2: MultipartBody.Part
    ): Single<SendReportResponse>

    /**
     * 問題回報
     */
    @POST("/BravonorService/api/TaazeViewer/SendProblem")
    fun sendTaazeProblem(@Body sendReport: SendReport): Single<SendReportResponse>

    /**
     * 取得購買紀錄
     */
    @POST("/BravonorService/api/TaazeViewer/BorrowedHistory")
    fun getTaazePurchaseHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>


    //*************************【Ingram】****** ************************************************
    /**
     * 1.
     * 取得已借未還
     *
     * psnChkID	allow null
     * startRowIndex	allow null
     * maxRowCount	allow null
     *
     * {
     * "see": [
     * {
     * "subTitle": '',
     * "annual": '',
     * "docID": '',
     * "itemCNChtDocTitle": '',
     * "itemEngDocTitle": '',
     * "itemNoteCHS": '',
     * "loggedAuthor": '',
     * }
     * ],
     * "statusCode": ''
     * }
     *
     * subTitle allow null
     * annual allow null
     * docID allow null
     * itemCNChtDocTitle allow null
     * itemEngDocTitle allow null
     * itemNoteCHS allow null
     * loggedAuthor allow null
     */
    @POST("/IngramServiceAPI/api/Profile/BorrowedHistory")
    fun getIngramBorrowedHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>

    /**
     * 2.
     * 取得預約資訊
     *
     * psnChkID	allow null
     * startRowIndex	allow null
     * maxRowCount	allow null
     *
     * {
     * "see": [
     * {
     * "subTitle": '',
     * "annual": '',
     * "docID": '',
     * "itemCNChtDocTitle": '',
     * "itemEngDocTitle": '',
     * "itemNoteCHS": '',
     * "loggedAuthor": '',
     * }
     * ],
     * "statusCode": ''
     * }
     *
     * subTitle allow null
     * annual allow null
     * docID allow null
     * itemCNChtDocTitle allow null
     * itemEngDocTitle allow null
     * itemNoteCHS allow null
     * loggedAuthor allow null
     */
    @POST("/IngramServiceAPI/api/Profile/ReservedHistory")
    fun getIngramReservedHistory(@Body query: ProfileItemQuery): Single<RecordItemResult>

    /**
     * 3.
     * 取得使用者資訊
     */
    @POST("/IngramServiceAPI/api/Profile/AccountInfo")
    fun getIngramAccountInfo(@Body account: AccountIdIngram): Single<SettingResult<AccountInfo>>

}
