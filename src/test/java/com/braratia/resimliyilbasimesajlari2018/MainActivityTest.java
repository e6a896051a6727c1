/*
 * Robolectric tests of MainActivity's screen without a server. They cover the first message and
 * Next, the three actions on the shown message, the touch highlight, and listing and opening Ads
 * already stored in "adsNew". They also check NetworkChecker with no network and on a
 * ConnectivityManager subclass. Each test builds a fresh activity with Robolectric.setupActivity.
 */
package com.braratia.resimliyilbasimesajlari2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braratia.resimliyilbasimesajlari2018.model.AdsResponse;
import com.braratia.resimliyilbasimesajlari2018.util.NetworkChecker;
import com.braratia.resimliyilbasimesajlari2018.util.ObjectSerializer;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the first line of the raw messages resource; the first test expects the second
     * line after Next.
     */
    private static final String FIRST = "Yeni yılınız kutlu olsun, 2018 size sağlık ve mutluluk getirsin.";

    private static String shown(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void startShowsFirstMessageAndNextStepsOn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(FIRST, shown(activity));
        // base_url points at port 18085 on localhost, where AdsFetchTest.startServer listens.
        assertEquals("http://localhost:18085/", MainActivity.baseUrl);

        activity.findViewById(R.id.next).performClick();
        assertEquals("Yeni yılda tüm dilekleriniz gerçek olsun.", shown(activity));
    }

    @Test
    public void copyShareAndSaveUseTheShownMessage() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        activity.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(FIRST, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.share).performClick();
        // shareText starts a chooser whose EXTRA_INTENT holds the SEND intent carrying the text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FIRST, send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.save).performClick();
        // Index 0 saves as message1.png under the external files directory "data"; the corner
        // pixel must have the card colour.
        File saved = new File(activity.getExternalFilesDir("data"), "message1.png");
        assertEquals(activity.getColor(R.color.card), BitmapFactory.decodeFile(saved.getPath()).getPixel(0, 0));
    }

    @Test
    public void touchDarkensTheButtonUntilReleased() {
        View copy = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.copy);
        // The button's background is a ripple around an inset shape, which takes the filter
        Drawable shape = ((InsetDrawable) ((LayerDrawable) copy.getBackground()).getDrawable(0)).getDrawable();
        // Arguments are down time, event time, action, x, y and meta state; the point (1, 1) lies
        // inside the button.
        copy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotNull(shape.getColorFilter());
        copy.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertNull(shape.getColorFilter());
    }

    @Test
    public void storedAdsAreListedWithoutThisAppAndOpenOnTap() throws Exception {
        // Writes the data file's ads, serialized with ObjectSerializer, under "Ads" in "adsNew",
        // where AdsFetchTest checks that a fetch stores them.
        AdsResponse stored = new Gson().fromJson(new FileReader("stubs/ads.json"), AdsResponse.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("adsNew", Context.MODE_PRIVATE).edit()
                .putString("Ads", ObjectSerializer.serialize((Serializable) stored.getAds())).commit();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.ads_list);
        // The file holds three ads, but only two are listed: getAds leaves one out.
        assertEquals(2, list.getCount());
        assertEquals("Örnek Uygulama 1", list.getItemAtPosition(0));
        assertEquals("Örnek Uygulama 2", list.getItemAtPosition(1));
        View title = activity.findViewById(R.id.ads_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        // The title is animated by startBlinking.
        assertNotNull(title.getAnimation());

        // Position 1 selects the second ad, whose URL must be opened.
        list.performItemClick(null, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.example.sampleapp2", view.getDataString());
    }

    @Test
    public void withoutNetworkNoAdsAreFetched() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes NetworkChecker report none, so onCreate builds no
        // AdsManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Advancing past the 6 seconds a fetch would wait shows that nothing was scheduled.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void activeNetworkCountsWhereTheMobileDataMethodIsMissing() {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the hidden mService field to build a second ConnectivityManager over the same
        // service.
        Object service = ReflectionHelpers.getField(app.getSystemService(Context.CONNECTIVITY_SERVICE), "mService");
        // A subclass, as some devices have, does not itself declare getMobileDataEnabled
        final ConnectivityManager subclass = new ConnectivityManager(app, (IConnectivityManager) service) {
        };
        // Returns the subclass for every service name, so NetworkChecker sees only it.
        Context device = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return subclass;
            }
        };
        assertTrue(new NetworkChecker(device).isNetworkAvailable());
    }
}
