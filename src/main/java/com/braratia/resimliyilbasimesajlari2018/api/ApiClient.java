/*
 * Lazily builds one shared Retrofit instance whose OkHttp client keeps a disk cache and sends
 * every request through TokenInterceptor and TokenAuthenticator. MainActivity's app context and
 * baseUrl must be set before the first getClient call.
 */
package com.braratia.resimliyilbasimesajlari2018.api;

import com.braratia.resimliyilbasimesajlari2018.MainActivity;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Creates a Retrofit instance for making API calls.
 * Builds an OKHttpClient for an Authorization token as an interceptor.
 */

public class ApiClient {

    private static Retrofit retrofit = null;

    private static OkHttpClient buildClient() {
        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache cache = new Cache(MainActivity.getAppContext().getCacheDir(), cacheSize);

        return new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(new TokenInterceptor())
                .authenticator(new TokenAuthenticator())
                .build();
    }

    public static Retrofit getClient() {
        // Built only on the first call, so later changes to MainActivity.baseUrl do not reach the
        // returned instance.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(buildClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(MainActivity.baseUrl)
                    .build();
        }
        return retrofit;
    }
}
