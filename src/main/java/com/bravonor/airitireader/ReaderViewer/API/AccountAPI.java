/*
 * Declares one Retrofit call that posts a ReIPCheckInputModel as the request body and parses a
 * Boolean reply.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import com.bravonor.airitireader.ReaderViewer.Model.ReIPCheckInputModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AccountAPI {

    /**
     * 重新檢查IP
     */
    @POST("/BravonorService/api/Account/ReIPCheck/")
    Call<Boolean>ReIPCheck(@Body ReIPCheckInputModel body);
}
