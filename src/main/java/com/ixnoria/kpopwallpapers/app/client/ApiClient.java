/*
 * Lazily builds a single shared Retrofit on the first getInstance call and hands it out for
 * creating service interfaces. An OkHttp interceptor rewrites each outgoing request's URL, and
 * connect and read timeouts come from Config in seconds. The base URL is resolved once, in the
 * constructor, so api.base.url only takes effect if it is set before that first call; later
 * changes are ignored for the life of the process.
 */
package com.ixnoria.kpopwallpapers.app.client;

import com.ixnoria.kpopwallpapers.app.Config;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the Tumblr API; every request carries Config.API_KEY. The system property
 * api.base.url, when set, replaces the Tumblr API root.
 */
public class ApiClient {
    private static final String BASE_URL = "https://api.tumblr.com/";
    private static ApiClient instance;
    private final Retrofit mRetrofit;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(Config.REQUEST_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(Config.READ_TIME_OUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // addQueryParameter appends rather than replaces, so a request that
                        // already names api_key would carry it twice; the rest of the query is
                        // kept as built.
                        HttpUrl url = request.url().newBuilder()
                                .addQueryParameter("api_key", Config.API_KEY).build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                })
                .build();
        // Gson maps response bodies onto the model classes, and the RxJava 2 adapter lets service
        // methods return Observable and similar types; Retrofit rejects a base URL whose path does
        // not end in a slash.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base.url", BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }
}
