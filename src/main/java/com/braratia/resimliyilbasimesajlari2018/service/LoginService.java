/*
 * Retrofit interface whose login POSTs Credentials as a Gson-encoded JSON body to auth/login and
 * parses the reply as a TokenResponse.
 */
package com.braratia.resimliyilbasimesajlari2018.service;

import com.braratia.resimliyilbasimesajlari2018.api.Credentials;
import com.braratia.resimliyilbasimesajlari2018.model.TokenResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginService {
    @POST("auth/login")
    Call<TokenResponse> login(@Body Credentials credentials);
}
