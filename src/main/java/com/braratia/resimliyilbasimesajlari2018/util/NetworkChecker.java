package com.braratia.resimliyilbasimesajlari2018.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

/**
 * Checks network connectivity by making sure that there is an active network or enabled mobile data.
 */

public class NetworkChecker {

    public final String hexStringA = "FB8FD7F7ED6F12CE19412DF8E4CB4351";
    public final String hexStringB = "E3A2AC8F50C37553BB0F26F5EDFD85E9";
    public final String hexStringC = "7B72E77E315281D69A22B234B637C28C";

    /**
     * Always true, so the AssertionError is never thrown. A null manager then throws inside the
     * try and the method returns false.
     */
    private static final boolean ASSERTIONS_DISABLED = true;

    // Constructor
    public NetworkChecker(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * Ensures that the device has an active connection to a network.
     * Mobile data is checked through reflection on ConnectivityManager.
     *
     * @return boolean true if device is connected to a network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            if (!ASSERTIONS_DISABLED && connectivity == null) {
                throw new AssertionError();
            } else {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                if (info != null && info.isConnectedOrConnecting()) {
                    return true;
                }

                // getMobileDataEnabled is looked up by name on the runtime class. If the lookup or
                // the call throws, the result is false.
                final Class conmanClass = Class.forName(connectivity.getClass().getName());
                final Method mobileDataEnabledMethod = conmanClass.getDeclaredMethod("getMobileDataEnabled");
                mobileDataEnabledMethod.setAccessible(true);
                // Reached only without an active network: true when mobile data is switched
                // on.
                return (Boolean) mobileDataEnabledMethod.invoke(connectivity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
