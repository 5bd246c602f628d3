/*
 * Declares the Retrofit GET call for QR-code login, which sends the QR code ID, its produce time
 * and the member account as query parameters.
 */
package com.bravonor.airitireader.login.API;

import com.bravonor.airitireader.login.Model.QRCodeReturnModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LoginAPI {
    @GET("airitibookswebapi/api/QRCodeLogin/")
    Call<QRCodeReturnModel> QRCodeLogin(@Query("QRCodeID") String qrcodeID ,
                                @Query("ProduceTime") String produceTime ,
                                @Query("MemberAccount") String memberAccount);
}
