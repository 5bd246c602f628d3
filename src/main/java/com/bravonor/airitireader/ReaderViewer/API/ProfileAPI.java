/*
 * Declares Retrofit calls for account linking, profile lookup, photo upload and problem-file
 * submission. Linking and unlinking share one input model and one result model. The multipart
 * calls pass the account, and for problem files the file name, as query parameters, send the file
 * as a single part, and return the raw ResponseBody for the caller to read.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountInputModel;
import com.bravonor.airitireader.ReaderViewer.Model.LinkAccountReturnModel;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Bravonor routes sit under /BravonorService and Ingram routes under /IngramServiceAPI, both resolved
 * against the same base URL.
 */
public interface ProfileAPI {
    /**
     * 連結帳號
     */
    @POST("/BravonorService/api/Profile/LinkAccount/")
    Call<LinkAccountReturnModel> LinkAccount(@Body LinkAccountInputModel body);
    /**
     * 取消連結帳號
     */
    @POST("/BravonorService/api/Profile/DelLinkAccount/")
    Call<LinkAccountReturnModel> DelLinkAccount(@Body LinkAccountInputModel body);

    @Multipart
    @POST("/BravonorService/api/Profile/SetAccountPhoto")
    Call<ResponseBody> SetAccountPhoto(@Query("Account") String account, @Part MultipartBody.Part file);

    @POST("/BravonorService/api/Profile/AccountInfo")
    Call<AccountInfoReturnModel>AccountInfo(@Body AccountInfoInputModel body);

    @Multipart
    @POST("/BravonorService/api/Profile/SendProblemFile")
    Call<ResponseBody> SendProblemFile(
            @Query("Account") String Account
            , @Query("FileName") String FileName
            , @Part MultipartBody.Part File);

    /**
     * Same upload shape as SetAccountPhoto, sent to the Ingram service path.
     */
    @Multipart
    @POST("/IngramServiceAPI/api/Profile/SetAccountPhoto")
    Call<ResponseBody> SetIngramAccountPhoto(@Query("Account") String account, @Part MultipartBody.Part file);

    /**
     * Same parameters as SendProblemFile, posted to the TaazeViewer route.
     */
    @Multipart
    @POST("/BravonorService/api/TaazeViewer/SendProblemFile")
    Call<ResponseBody> SendTaazeProblemFile(
            @Query("Account") String Account
            , @Query("FileName") String FileName
            , @Part MultipartBody.Part File);
}
