/*
 * Performs a QR-code login in the background and reports the outcome through a listener.
 * qrCodeLogin builds a Retrofit client, creates the LoginAPI proxy and enqueues the call. The
 * callback then turns the reply into onSuccess or onFailure. Only a body whose data equals "0"
 * counts as success. Nothing is shared between calls, because each call builds its own Retrofit
 * instance.
 */
package com.bravonor.airitireader.login.API;

import com.bravonor.airitireader.login.Model.QRCodeReturnModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LoginAPIClient {

    private static final String TAG = "LoginAPIClient";

    public static void qrCodeLogin(String qrcodeID,
                                   String produceTime,
                                   String memberAccount,
                                   final OnResultListener onResultListener) {

        // The scalars converter is registered before Gson, and Retrofit asks converters in order.
        // Plain String bodies are therefore handled by scalars, and the QRCodeReturnModel body
        // falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.bookservice.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        LoginAPI loginAPI = retrofit.create(LoginAPI.class);

        // enqueue returns at once, so the listener is reached later from Retrofit's callback
        // rather than before qrCodeLogin returns.
        loginAPI.QRCodeLogin(qrcodeID, produceTime, memberAccount)
                .enqueue(new Callback<QRCodeReturnModel>() {
                    @Override
                    public void onResponse(Call<QRCodeReturnModel> call, Response<QRCodeReturnModel> response) {
                        if (response.isSuccessful()) {
                            QRCodeReturnModel model = response.body();

                            // Success requires the exact string "0". Null data, or a value such as
                            // "1", goes to onFailure. Both branches hand the listener the server's
                            // error message.
                            if (model.getData() != null && model.getData().equals("0")) {
                                onResultListener.onSuccess(model.getErrorMsg());

                            } else {
                                onResultListener.onFailure(model.getErrorMsg());
                            }

                        } else {
                            // Non-2xx HTTP statuses get a fixed text meaning "platform login
                            // failed" instead of anything from the server.
                            onResultListener.onFailure("平台登入失敗");
                        }
                    }

                    @Override
                    public void onFailure(Call<QRCodeReturnModel> call, Throwable throwable) {
                        // Transport or conversion errors pass the throwable's message, which Java
                        // allows to be null.
                        onResultListener.onFailure(throwable.getMessage());
                    }
                });
    }

    /**
     * Receives the result of qrCodeLogin: the server message on success, or a reason string on
     * failure.
     */
    public  interface OnResultListener {

        void onSuccess(String message);

        void onFailure(String reason);
    }

}
