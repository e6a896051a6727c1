/*
 * Fetches the ad list for this app's package in the background and caches it. onCreate builds the
 * AdsService and an editor for the "adsNew" preferences. onHandleIntent enqueues the request. On a
 * 200 response with a body, the callback stores the serialized list under "Ads", sets today's
 * "Ads_yyyyMMdd" flag in "settings", removes yesterday's flag and sends a local broadcast. Failed
 * calls do nothing.
 */
package com.braratia.resimliyilbasimesajlari2018.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.braratia.resimliyilbasimesajlari2018.api.ApiClient;
import com.braratia.resimliyilbasimesajlari2018.model.Ad;
import com.braratia.resimliyilbasimesajlari2018.model.AdsResponse;
import com.braratia.resimliyilbasimesajlari2018.util.ObjectSerializer;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdsIntentService extends IntentService {

    private AdsService adsService;
    /**
     * The editor for "adsNew", used for every response.
     */
    private SharedPreferences.Editor prefsEditor;


    public AdsIntentService() {
        super("AdsIntentService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // enqueue returns at once, and the callback runs later, after onHandleIntent has returned.
        requestAds().enqueue(new Callback<AdsResponse>() {

            @Override
            public void onResponse(@NonNull Call<AdsResponse> call, @NonNull Response<AdsResponse> response) {

                // Any other code, including other 2xx codes, stores nothing and sends no
                // broadcast.
                if (response.body() != null && response.code() == 200) {

                    List<Ad> adsList = response.body().getAds();

                    try {
                        // Gson builds the List as an ArrayList, which makes the cast hold. A null
                        // list is stored as "". If serialization throws, "Ads" keeps its old
                        // value, but the flag and broadcast below still happen.
                        prefsEditor.putString("Ads", ObjectSerializer.serialize((Serializable) adsList));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    prefsEditor.apply();

                    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    // Key of the previous calendar day, also across month and year boundaries
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DATE, -1);
                    String yesterday = new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());

                    SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor settingsEditor = settings.edit();

                    settingsEditor.putBoolean("Ads_" + today, true);
                    settingsEditor.apply();

                    // AdsManager checks today's flag to skip a second fetch on the same day. Only
                    // yesterday's key is removed here.
                    if (settings.contains("Ads_" + yesterday)) {
                        settingsEditor.remove("Ads_" + yesterday);
                        settingsEditor.apply();
                    }

                    // Receivers registered for "adsServiceMessage" get "Ads done" under the extra
                    // "adsServicePayload".
                    Intent intent = new Intent("adsServiceMessage");
                    intent.putExtra("adsServicePayload", "Ads done");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdsResponse> call, @NonNull Throwable t) {
            }
        });

    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onCreate() {
        super.onCreate();
        adsService = ApiClient.getClient().create(AdsService.class);
        // Created once per service instance and reused by each response callback. apply() writes
        // asynchronously.
        prefsEditor = getSharedPreferences("adsNew", Context.MODE_PRIVATE).edit();
    }

    private Call<AdsResponse> requestAds() {
        return adsService.getAds(getPackageName());
    }

}
