/*
 * Tests TokenAuthenticator against the AdsServer stub. The first ads request carries no token the
 * fresh server knows, so it gets a 401. With the right password, the login that follows must store
 * a token and lead to a retried 200; with a refused login, the 401 stands and no token is stored.
 * tokenStore opens the store with the same password and file name TokenAuthenticator uses.
 */
package com.braratia.resimliyilbasimesajlari2018;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import asia.fivejuly.securepreferences.SecurePreferences;

import com.braratia.resimliyilbasimesajlari2018.api.ApiClient;
import com.braratia.resimliyilbasimesajlari2018.api.TokenInterceptor;
import com.braratia.resimliyilbasimesajlari2018.model.AdsResponse;
import com.braratia.resimliyilbasimesajlari2018.service.AdsService;

import adsserver.AdsServer;
import retrofit2.Response;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenLoginTest {

    private AdsServer server;

    private Response<AdsResponse> requestAds(String serverPassword) throws Exception {
        // The activity comes first so that MainActivity's static context and API settings exist
        // before ApiClient is used; execute then runs the request synchronously.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        server = AdsFetchTest.startServer(serverPassword);
        return ApiClient.getClient().create(AdsService.class).getAds(activity.getPackageName()).execute();
    }

    private static SharedPreferences tokenStore() {
        return new SecurePreferences.Builder(MainActivity.getAppContext())
                .password(TokenInterceptor.getNativeSharedSecret())
                .filename("settings")
                .build();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void a401LogsInStoresTheTokenEncryptedAndRetries() throws Exception {
        Response<AdsResponse> response = requestAds(MainActivity.apiPassword);

        assertEquals(200, response.code());
        assertEquals(3, response.body().getAds().size());
        // A prior response shows the 200 came from one retry after a 401.
        assertEquals(401, response.raw().priorResponse().code());
        String token = tokenStore().getString("token", null);
        assertEquals("Bearer " + token, response.raw().request().header("Authorization"));
        // Reads the raw "settings" file: neither the token nor the key name appears in it, since
        // keys are stored hashed and values encrypted.
        String file = MainActivity.getAppContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(file.contains(token));
        assertFalse(file.contains("token"));
    }

    @Test
    public void aRefusedLoginEndsWithThe401AndStoresNothing() throws Exception {
        Response<AdsResponse> response = requestAds("another password");

        assertEquals(401, response.code());
        // No prior response means no retry followed the refused login.
        assertNull(response.raw().priorResponse());
        assertNull(tokenStore().getString("token", null));
    }
}
