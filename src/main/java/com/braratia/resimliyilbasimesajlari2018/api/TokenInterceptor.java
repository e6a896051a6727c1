/*
 * Adds a bearer Authorization header to each outgoing request. The token is read from the
 * encrypted preferences file "settings", which is unlocked with a secret returned by the native
 * library.
 */
package com.braratia.resimliyilbasimesajlari2018.api;

import android.content.SharedPreferences;

import asia.fivejuly.securepreferences.SecurePreferences;

import com.braratia.resimliyilbasimesajlari2018.MainActivity;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    static {
        // Runs once, when the class is initialized, so getNativeSharedSecret can be called.
        System.loadLibrary("nativelabs");
    }

    private String token = "";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Token storage encrypted with the native shared secret
        SharedPreferences settings = new SecurePreferences.Builder(MainActivity.getAppContext())
                .password(getNativeSharedSecret())
                .filename("settings")
                .build();

        Request request = chain.request();
        Request newRequest = request.newBuilder()
                .addHeader("Authorization", "Bearer " + settings.getString("token", "not_found"))
                .build();
        return chain.proceed(newRequest);
    }

    public static native String getNativeSharedSecret();

}
