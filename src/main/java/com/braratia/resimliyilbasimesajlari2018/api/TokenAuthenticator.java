package com.braratia.resimliyilbasimesajlari2018.api;

import android.content.SharedPreferences;

import asia.fivejuly.securepreferences.SecurePreferences;

import com.braratia.resimliyilbasimesajlari2018.MainActivity;
import com.braratia.resimliyilbasimesajlari2018.model.TokenResponse;
import com.braratia.resimliyilbasimesajlari2018.service.LoginService;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * On a 401 logs in again, stores the new token where TokenInterceptor reads it and retries the
 * request with it.
 */
public class TokenAuthenticator implements Authenticator {

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        // The login call passes through this client too: a refused login, or a request refused
        // again with a fresh token, ends here instead of logging in without end.
        if (response.priorResponse() != null || response.request().url().encodedPath().endsWith("auth/login")) {
            return null;
        }
        TokenResponse login = ApiClient.getClient().create(LoginService.class).login(new Credentials()).execute().body();
        if (login == null || login.getToken() == null) {
            return null;
        }
        SharedPreferences settings = new SecurePreferences.Builder(MainActivity.getAppContext())
                .password(TokenInterceptor.getNativeSharedSecret())
                .filename("settings")
                .build();
        settings.edit().putString("token", login.getToken()).apply();

        return response.request().newBuilder()
                .header("Authorization", "Bearer " + login.getToken())
                .build();
    }
}
