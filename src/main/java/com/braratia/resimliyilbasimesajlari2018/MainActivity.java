/*
 * Shows one New Year message at a time from a raw text resource, with buttons that step to the
 * next one, copy it, share it or save a picture of it, and below it a list of other apps. onCreate
 * first fills static fields with the application context and API settings, which other classes
 * read, so it must run before any API call is made. When the network is available it builds an
 * AdsManager, listens for the local "adsServiceMessage" broadcast and refills the list from
 * AdsManager.getAds each time it arrives. Tapping an entry opens that ad's URL with ACTION_VIEW.
 */
package com.braratia.resimliyilbasimesajlari2018;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.braratia.resimliyilbasimesajlari2018.model.Ad;
import com.braratia.resimliyilbasimesajlari2018.util.AdsManager;
import com.braratia.resimliyilbasimesajlari2018.util.NetworkChecker;
import com.braratia.resimliyilbasimesajlari2018.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: shows the New Year messages with Next, Copy, Share and Save, and the other apps
 * that AdsManager has stored.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    // Settings read from string resources, used by ApiClient and Credentials
    public static String baseUrl;
    public static String apiEmail;
    public static String apiPassword;

    /**
     * Null until the first onCreate; TokenAuthenticator reads it through getAppContext to open the
     * token store.
     */
    private static Context appContext;

    private ViewUtils viewUtils;
    private AdsManager adsManager;
    private List<String> messages;
    /**
     * Index into messages, kept in the range from 0 to size - 1 by the modulo in onClick.
     */
    private int messageIndex = 0;
    /**
     * Runs in step with adsAdapter: list position i shows ads.get(i), which onItemClick relies on.
     */
    private List<Ad> ads = new ArrayList<>();
    private TextView messageView;
    private TextView adsTitle;
    private ArrayAdapter<String> adsAdapter;

    // Refreshes the list once AdsIntentService has stored new Ads
    private final BroadcastReceiver adsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAds();
        }
    };

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that any work started later reads filled static fields.
        appContext = getApplicationContext();
        baseUrl = getString(R.string.base_url);
        apiEmail = getString(R.string.api_email);
        apiPassword = getString(R.string.api_password);
        setContentView(R.layout.activity_main);

        viewUtils = new ViewUtils(this);
        messages = viewUtils.readRawLines("messages");
        messageView = findViewById(R.id.message);
        // Throws if the raw file gives no lines, since index 0 must exist.
        messageView.setText(messages.get(messageIndex));

        // All four buttons share this listener; onClick tells them apart by view id.
        for (int id : new int[]{R.id.next, R.id.copy, R.id.share, R.id.save}) {
            View button = findViewById(id);
            viewUtils.applyTouchHighlight(button);
            button.setOnClickListener(this);
        }

        adsTitle = findViewById(R.id.ads_title);
        adsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView adsList = findViewById(R.id.ads_list);
        adsList.setAdapter(adsAdapter);
        adsList.setOnItemClickListener(this);

        // Without network, adsManager stays null and showAds is never called, since it would
        // dereference adsManager.
        if (new NetworkChecker(this).isNetworkAvailable()) {
            adsManager = new AdsManager(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(adsReceiver, new IntentFilter("adsServiceMessage"));
            // Called at once so that Ads already stored show without waiting for a broadcast.
            showAds();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adsReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Read before the switch so that Copy, Share and Save act on the message currently shown;
        // Next ignores it.
        String message = messages.get(messageIndex);
        switch (v.getId()) {
            case R.id.next:
                // Wraps around: with 3 messages, index 2 gives (2 + 1) % 3 = 0, the first again.
                messageIndex = (messageIndex + 1) % messages.size();
                messageView.setText(messages.get(messageIndex));
                break;
            case R.id.copy:
                viewUtils.copyToClipboard(message);
                break;
            case R.id.share:
                viewUtils.shareText(message);
                break;
            case R.id.save:
                // The file number is 1-based: index 0 saves "message1".
                viewUtils.saveBitmap(viewUtils.captureView(messageView), "message" + (messageIndex + 1));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getUrl())));
    }

    /**
     * Replaces ads and the adapter contents together so positions stay aligned; an empty list
     * hides the title, otherwise it is shown and set blinking.
     */
    private void showAds() {
        ads = adsManager.getAds();
        adsAdapter.clear();
        for (Ad ad : ads) {
            adsAdapter.add(ad.getName());
        }
        if (ads.isEmpty()) {
            adsTitle.setVisibility(View.GONE);
        } else {
            adsTitle.setVisibility(View.VISIBLE);
            viewUtils.startBlinking(adsTitle);
        }
    }
}
