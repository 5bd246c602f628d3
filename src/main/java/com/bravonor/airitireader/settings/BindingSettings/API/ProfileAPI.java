/*
 * Declares the Retrofit endpoint that posts an AccountInfoInputModel as the request body and emits
 * the parsed AccountInfoReturnModel through an RxJava Observable.
 */
package com.bravonor.airitireader.settings.BindingSettings.API;

import com.bravonor.airitireader.ReaderViewer.Model.AccountInfoInputModel;
import com.bravonor.airitireader.settings.BindingSettings.Model.AccountInfoReturnModel;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ProfileAPI {
    @POST("https://service.example//BravonorService/api/Profile/AccountInfo")
    Observable<AccountInfoReturnModel> AccountInfo(@Body AccountInfoInputModel accountInfoInputModel);
}
