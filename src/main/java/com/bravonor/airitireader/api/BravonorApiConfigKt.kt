/*
 * Builds the three Retrofit clients that the API interfaces are created from. It also adds
 * ViewModel helpers that turn a server result wrapper into typed LiveData. retrofit and
 * retrofitIngram each attach an interceptor that puts a time-based Basic Authorization header on
 * every request, and both use 60 second read and connect timeouts. retrofit2c sends requests
 * without that header and keeps OkHttp's default timeouts. All three share Gson conversion,
 * RxJava2 Single call adapters and a Stetho network interceptor. The helpers run a request through
 * BravonorViewModel.call and decode contents only when the result reports success.
 */
@file:JvmName("BravonorApiConfigKt")

package com.bravonor.airitireader.api

import androidx.lifecycle.LiveData
import com.bravonor.airitireader.ReaderViewer.Helper.Utils
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

private const val BASE_URL = "https://books.example/"
private const val BASE_URL_2C = "https://store.example/"
private const val BASE_URL_INGRAM = "https://media.example/"

/**
 * The current time, formatted as yyyyMMddHHmmss, is appended to a fixed prefix and hashed with
 * Utils.md5_toLowerCase. Credentials.basic then sends the hash as the user name and the same
 * timestamp as the password.
 */
private fun retrofitAuthInterceptor(chain: Interceptor.Chain): Response {
    var date = Utils.convertUnixToDataFormat(
        Utils.getNow(),
        "yyyyMMddHHmmss"
    )
    var ss = "YOUR_API_SECRET$date"
    var authPass = Utils.md5_toLowerCase(ss)
    var authValue = Credentials.basic(
        authPass,
        date
    )
    // header() replaces any Authorization header already on the request instead of adding a second
    // one.
    val newRequest = chain.request().newBuilder()
        .header("Authorization", authValue)
        .build()

    return chain.proceed(newRequest)
}

/**
 * Same scheme as retrofitAuthInterceptor but with a different fixed prefix, so retrofitIngram
 * requests carry a signature distinct from retrofit's.
 */
private fun retrofitIngramAuthInterceptor(chain: Interceptor.Chain): Response {
    val date = Utils.convertUnixToDataFormat(
        Utils.getNow(),
        "yyyyMMddHHmmss"
    )
    val ss = "YOUR_MEDIA_API_SECRET$date"
    val authPass = Utils.md5_toLowerCase(ss)
    val authValue = Credentials.basic(
        authPass,
        date
    )
    val newRequest = chain.request().newBuilder()
        .header("Authorization", authValue)
        .build()

    return chain.proceed(newRequest)
}

/**
 * The signer is an application interceptor and Stetho is a network interceptor, so OkHttp runs the
 * signer first and Stetho sees the signed header.
 */
var retrofit: Retrofit = Retrofit.Builder()
    .baseUrl(BASE_URL)
    .addConverterFactory(GsonConverterFactory.create(Gson()))
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .client(
        OkHttpClient.Builder()
            .addNetworkInterceptor(StethoInterceptor())
            .addInterceptor(::retrofitAuthInterceptor)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()
    )
    .build()

/**
 * Built without the signing interceptor or timeout overrides, so calls through it go out without
 * an Authorization header and with OkHttp's 10 second defaults.
 */
var retrofit2c: Retrofit = Retrofit.Builder()
    .baseUrl(BASE_URL)
    .addConverterFactory(GsonConverterFactory.create(Gson()))
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .client(
        OkHttpClient.Builder()
            .addNetworkInterceptor(StethoInterceptor())
            .build()
    )
    .build()

/**
 * Client for IngramServiceAPI calls on BASE_URL_INGRAM, signed by retrofitIngramAuthInterceptor.
 */
var retrofitIngram: Retrofit = Retrofit.Builder()
    .baseUrl(BASE_URL_INGRAM)
    .addConverterFactory(GsonConverterFactory.create(Gson()))
    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    .client(
        OkHttpClient.Builder()
            .addInterceptor(::retrofitIngramAuthInterceptor)
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .addNetworkInterceptor(StethoInterceptor())
            .build()
    )
    .build()

/* ViewModel Extension Functions
 */
fun <C> BravonorViewModel<C?>.standardResultAs(showLoading: Boolean = true, resultClass: Class<C>
    , request: () -> Single<StandardResult>): LiveData<Resource<C?>> {
    // On success, the contents field is parsed into resultClass with a fresh Gson. On failure, the
    // mapped value is null rather than an error.
    return call(showLoading) {
        request().map({ given ->
            if (given.isSuccess) Gson().fromJson(given.contents, resultClass) else null
        })
    }
}

fun <C> BravonorViewModel<List<C>?>.standardListResultAs(showLoading: Boolean = true, resultClass: Class<C>
    , request: () -> Single<StandardListResult>): LiveData<Resource<List<C>?>> {
    // Parses every element of contents into resultClass in order with one shared Gson. An empty
    // contents gives an empty list, while a failed result gives null.
    return call(showLoading) {
        request().map({ given ->
            val gson = Gson()
            if (given.isSuccess) {
                val ret = mutableListOf<C>()
                given.contents.forEach({ content ->
                    ret.add(gson.fromJson(content, resultClass))
                })
                ret
            } else null
        })
    }
}

fun <C> BravonorViewModel<StandardParsedListResult<C>?>.standardPagedListResultAs(showLoading: Boolean = true, resultClass: Class<C>
    , request: () -> Single<StandardListResult>): LiveData<Resource<StandardParsedListResult<C>?>> {
    // Keeps the server's page and message next to the parsed items. This branch runs only on
    // success, so the isSuccess passed on is always true.
    return call(showLoading) {
        request().map({ given ->
            val gson = Gson()
            if (given.isSuccess) {
                val ret = mutableListOf<C>()
                given.contents.forEach({ content ->
                    ret.add(gson.fromJson(content, resultClass))
                })
                StandardParsedListResult(given.page, given.isSuccess, given.message, ret)
            } else null
        })
    }
}
