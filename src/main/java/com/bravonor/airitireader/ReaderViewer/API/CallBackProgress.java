/*
 * Package-private callback contract for a ResponseBody request, reporting the call, success with
 * request and response, an error message, and transfer progress.
 */
package com.bravonor.airitireader.ReaderViewer.API;

import okhttp3.Request;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

interface CallBackProgress {
    void onResponse( Call<ResponseBody> call);
    void onSuccess(Request request, Response<ResponseBody> response);
    void onFailure(String error);
    void onLoading(long total, long current, boolean isDownloading);
}
