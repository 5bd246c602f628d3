/*
 * Sends one account-link request asynchronously and passes the outcome to a listener. Each call
 * builds a new Retrofit instance, creates the API proxy from it, and enqueues the request.
 * Retrofit later calls onResponse or onFailure, and these forward to the listener's onSuccess or
 * onFailure; onProgress is not called here.
 */
package com.bravonor.airitireader.login.R2_3ThirdPartyLogin.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ThirdPartyAPIClient {

    private static final String TAG = "ThirdPartyAPIClient";

    public static void doThirdPartyLink(ThirdPartyInputModel thirdPartyInputModel, ThirdPartyBackListener thirdPartyListener) {
        // Scalars is registered before Gson, and Retrofit uses the first factory that accepts a
        // type, so plain strings use the scalars converter and model types fall through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.ebookservice.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        ThirdPartyAPI thirdPartyAPI = retrofit.create(ThirdPartyAPI.class);

        Call<ThirdPartyReturnModel> call = thirdPartyAPI.LinkThirdParty(thirdPartyInputModel);
        // enqueue returns at once, and on Android Retrofit runs these callbacks on the main
        // thread, so the listener may update views.
        call.enqueue(new Callback<ThirdPartyReturnModel>() {
            @Override
            public void onResponse(Call<ThirdPartyReturnModel> call, Response<ThirdPartyReturnModel> response) {
                // isSuccessful covers HTTP statuses 200 to 299; any other status takes the else
                // branch with a fixed message, and the server's error body is not read.
                if (response.isSuccessful()) {
                    ThirdPartyReturnModel thirdPartyReturnModel = response.body();
                    Boolean success = thirdPartyReturnModel.getSuccess();
                    Object message = thirdPartyReturnModel.getMessage();
                    System.out.println(TAG + ": " + success + message);
                    thirdPartyListener.onSuccess(thirdPartyReturnModel);
                } else {
                    thirdPartyListener.onFailure("平台登入失敗");
                }
            }

            @Override
            public void onFailure(Call<ThirdPartyReturnModel> call, Throwable t) {
                // Network errors and body-conversion failures arrive here, and the throwable's
                // message passed on may be null.
                thirdPartyListener.onFailure(t.getMessage());
                System.out.println("t.getMessage():" + t.getMessage());
            }
        });
    }
}
