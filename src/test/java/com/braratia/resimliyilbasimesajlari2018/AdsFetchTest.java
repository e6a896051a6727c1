/*
 * Robolectric tests of the daily ads fetch from start to screen. startServer runs the AdsServer
 * stub on base_url's port. startAndFetch starts MainActivity, advances the main looper past
 * AdsManager's delay, runs any service it started by hand and waits for that service's network
 * calls. Each test then checks the "adsNew" store, the per-day flags in "settings", the broadcasts
 * gathered by listen and the list. AppHost reuses both static helpers.
 */
package com.braratia.resimliyilbasimesajlari2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.braratia.resimliyilbasimesajlari2018.api.ApiClient;
import com.braratia.resimliyilbasimesajlari2018.service.AdsIntentService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import adsserver.AdsServer;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsFetchTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private AdsServer server;

    /** The stand-in server where base_url points, with the app's account or another password. */
    static AdsServer startServer(String password) throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        return new AdsServer(Uri.parse(app.getString(R.string.base_url)).getPort(),
                app.getString(R.string.api_email), password, new File("stubs/ads.json"));
    }

    /** Starts the app, lets AdsManager's 6 s pass and runs the service it started, if any. */
    static MainActivity startAndFetch() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Null when no service was started, as with today's flag already set; then only the
        // activity is returned.
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        if (started != null) {
            // handleIntent runs the service's work on the test thread, but the calls it queues run
            // on OkHttp's dispatcher threads, hence the wait below.
            Robolectric.buildIntentService(AdsIntentService.class, started).create().handleIntent();
            OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
            // Polls up to 200 times 50 ms, 10 s in all, for the client's running calls to drop to
            // zero, then carries on either way.
            for (int i = 0; i < 200 && client.dispatcher().runningCallsCount() > 0; i++) {
                Thread.sleep(50);
            }
            // Delivers what those calls posted to the main looper, such as the local broadcast.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Builds the per-day flag key: offset -1 gives "Ads_" followed by yesterday's date in
     * yyyyMMdd.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, offset);
        return "Ads_" + new SimpleDateFormat("yyyyMMdd").format(calendar.getTime());
    }

    @Before
    public void listen() {
        // Registered before each test, so broadcasts collects every "adsServiceMessage" sent
        // during it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("adsServiceMessage"));
    }

    @After
    public void stopServer() {
        // Null when the test never started a server.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void startFetchesStoresAndShowsAds() throws Exception {
        server = startServer(app.getString(R.string.api_password));
        SharedPreferences settings = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Yesterday's flag is seeded so the test can check below that the fetch removes it.
        settings.edit().putBoolean(day(-1), true).commit();

        MainActivity activity = startAndFetch();

        assertTrue(app.getSharedPreferences("adsNew", Context.MODE_PRIVATE).contains("Ads"));
        assertTrue(settings.getBoolean(day(0), false));
        assertFalse(settings.contains(day(-1)));
        assertEquals(1, broadcasts.size());
        ListView list = activity.findViewById(R.id.ads_list);
        // The data file holds three ads, as TokenLoginTest checks, yet only two reach the list.
        assertEquals(2, list.getCount());
        assertEquals("Örnek Uygulama 1", list.getItemAtPosition(0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ads_title).getVisibility());
    }

    @Test
    public void unreachableServerStoresNothing() throws Exception {
        // No server is started, so nothing listens on base_url's port and the calls fail.
        MainActivity activity = startAndFetch();

        assertFalse(app.getSharedPreferences("adsNew", Context.MODE_PRIVATE).contains("Ads"));
        // A failed fetch writes no flag for today, so, as todaysFlagPostsNoService shows, a later
        // start may still try.
        assertFalse(app.getSharedPreferences("settings", Context.MODE_PRIVATE).contains(day(0)));
        assertTrue(broadcasts.isEmpty());
        assertEquals(0, ((ListView) activity.findViewById(R.id.ads_list)).getCount());
    }

    @Test
    public void todaysFlagPostsNoService() {
        // With today's flag set, no service is started even after the 6 seconds pass.
        app.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean(day(0), true).commit();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }
}
