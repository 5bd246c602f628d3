package com.bravonor.airitireader.ReaderViewer.API;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services of the reader and login code:
 * {@code ApiHelper.getInstance().buildRetrofit(baseUrl).createService(XxxAPI.class)}.
 *
 * Replies of type String, Boolean, Integer and the other scalars are read as plain text (so a JSON
 * string reply keeps its quotes), every other type through Gson, and services may return Call,
 * Single or Observable. One OkHttp client is shared, with the 60 s timeouts the api/ clients use.
 */
public class ApiHelper {

    private static final ApiHelper instance = new ApiHelper(null);

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final Retrofit retrofit;

    private ApiHelper(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public static ApiHelper getInstance() {
        return instance;
    }

    public static ApiHelper getInstance(String db) {
        return instance;
    }

    /** Returns a helper whose services talk to baseUrl. */
    public ApiHelper buildRetrofit(String baseUrl) {
        return new ApiHelper(new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build());
    }

    /** The service for the base URL given to buildRetrofit. */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
