package com.braratia.resimliyilbasimesajlari2018;

import android.widget.ListView;
import android.widget.TextView;

import adsserver.AdsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not one of the tests): MainActivity under Robolectric, its host here,
 * against the stand-in ads server; prints what the screen shows once the daily fetch has run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        AdsServer server = AdsFetchTest.startServer(
                RuntimeEnvironment.getApplication().getString(R.string.api_password));
        try {
            MainActivity activity = AdsFetchTest.startAndFetch();
            System.out.println("Message: " + ((TextView) activity.findViewById(R.id.message)).getText());
            ListView ads = activity.findViewById(R.id.ads_list);
            for (int i = 0; i < ads.getCount(); i++) {
                System.out.println("Other app: " + ads.getItemAtPosition(i));
            }
        } finally {
            server.stop();
        }
    }
}
