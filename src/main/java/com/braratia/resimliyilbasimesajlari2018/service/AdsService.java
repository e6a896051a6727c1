/*
 * Retrofit interface whose getAds sends GET ads/{packageName} and parses the reply as AdsResponse.
 */
package com.braratia.resimliyilbasimesajlari2018.service;

import com.braratia.resimliyilbasimesajlari2018.model.AdsResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface AdsService {
    @GET("ads/{packageName}")
    Call<AdsResponse> getAds(@Path("packageName") String packageName);
}
