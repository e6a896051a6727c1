package com.braratia.resimliyilbasimesajlari2018.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.braratia.resimliyilbasimesajlari2018.model.Ad;
import com.braratia.resimliyilbasimesajlari2018.service.AdsIntentService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Schedules AdsIntentService to fetch Ads and reads the stored Ads.
 */

public class AdsManager {

    // Context used for the preferences and for starting the service
    private Context context;

    // The flag for Ads fetched today. Initially false.
    private boolean adsFetchedToday = false;

    // Constructor
    public AdsManager(Context context) {
        this.context = context;
        // Scheduling happens in the constructor, so each new AdsManager can post another delayed
        // start.
        scheduleAdService();
    }

    /**
     * Starts AdsIntentService after a delay unless the flag in SharedPreferences shows that Ads
     * were already fetched today.
     */

    private void scheduleAdService() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // AdsIntentService writes this flag only after a successful fetch, so a failed fetch
        // leaves the service eligible again.
        if (settings.contains("Ads_" + today)) {
            adsFetchedToday = true;
        }

        // Handler() binds to the calling thread's Looper, so the constructor must run on a thread
        // that has one, such as the main thread.
        final Handler handler = new Handler();
        final Runnable adsRunnable = new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(context, AdsIntentService.class);
                context.startService(intent);
            }
        };
        if (!adsFetchedToday) {
            // Waits 6000 ms (6 s) before starting the service.
            handler.postDelayed(adsRunnable, 6000);
        }

    }

    /**
     * Gets the most recently stored Ads, without the Ad linking to this app itself.
     *
     * @return The last stored Ads for this app.
     */

    @SuppressWarnings("unchecked")
    public List<Ad> getAds() {
        SharedPreferences prefs = context.getSharedPreferences("adsNew", Context.MODE_PRIVATE);
        List<Ad> adsList = new ArrayList<>();
        try {
            // The default is a serialized empty list, so with no stored "Ads" the result is an
            // empty list.
            adsList = (List<Ad>) ObjectSerializer.deserialize(prefs.getString("Ads", ObjectSerializer.serialize(new ArrayList<Ad>())));
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Drops the ad that links to this app's own market page.
        if (adsList.size() > 0) {
            for (int i = 0; i < adsList.size(); i++) {
                if (("market://details?id=" + context.getPackageName()).equals(adsList.get(i).getUrl())) {
                    adsList.remove(adsList.get(i));
                    i--;
                }
            }
        }

        return adsList;
    }

}
