package com.bravonor.airitireader.ReaderViewer.API;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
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
 * The base URL is used as given. Replies of type String, Boolean, Integer and the other scalars are
 * read as plain text (so a JSON string reply keeps its quotes), every other type through Gson, and
 * services may return Call, Single or Observable. One OkHttp client is shared, with the 60 s
 * timeouts the api/ clients use, and one Retrofit is kept per base URL.
 *
 * getInstance(db) keeps one helper per connect-DB name (e.g. "abcin"); the name does not change
 * the requests.
 */
public class ApiHelper {

    private static final String DEFAULT_DB = "";
    private static final Map<String, ApiHelper> instances = new ConcurrentHashMap<>();

    private static OkHttpClient client;

    private final String db;
    private final Map<String, Retrofit> retrofits;
    private final Retrofit retrofit;

    private ApiHelper(String db) {
        this.db = db;
        this.retrofits = new ConcurrentHashMap<>();
        this.retrofit = null;
    }

    private ApiHelper(ApiHelper parent, Retrofit retrofit) {
        this.db = parent.db;
        this.retrofits = parent.retrofits;
        this.retrofit = retrofit;
    }

    public static ApiHelper getInstance() {
        return getInstance(DEFAULT_DB);
    }

    public static ApiHelper getInstance(String db) {
        String key = db == null ? DEFAULT_DB : db;
        ApiHelper helper = instances.get(key);
        if (helper == null) {
            helper = new ApiHelper(key);
            ApiHelper previous = instances.putIfAbsent(key, helper);
            if (previous != null) {
                helper = previous;
            }
        }
        return helper;
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Returns a helper whose services talk to baseUrl. The helper it is called on is left as it
     * was, so calls from several threads do not disturb one another.
     */
    public ApiHelper buildRetrofit(String baseUrl) {
        Retrofit built = retrofits.get(baseUrl);
        if (built == null) {
            built = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            Retrofit previous = retrofits.putIfAbsent(baseUrl, built);
            if (previous != null) {
                built = previous;
            }
        }
        return new ApiHelper(this, built);
    }

    /**
     * The service for the base URL given to buildRetrofit; call it on the helper buildRetrofit
     * returned.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
