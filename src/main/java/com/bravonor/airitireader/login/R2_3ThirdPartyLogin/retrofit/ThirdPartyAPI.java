/*
 * Declares the Retrofit endpoint that posts the input model as the request body and yields a call
 * typed to the reply model.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ThirdPartyAPI {
    @POST("BravonorService/api/Profile/LinkAccount")
    Call<ThirdPartyReturnModel> LinkThirdParty(@Body ThirdPartyInputModel thirdPartyInputModel);
}
