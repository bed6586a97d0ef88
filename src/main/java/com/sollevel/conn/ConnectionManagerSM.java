/*
 * Answers two questions about the active network from its capabilities, through one instance per
 * application context kept in a static field. isAssociated is true only for a Wi-Fi network the
 * system has not validated, and isOnline is true for any validated network, so the two are never
 * true at the same time.
 */
package com.sollevel.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * The device's connection state: associated with a Wi-Fi network that does not (yet) reach the
 * internet, or online.
 */
public class ConnectionManagerSM {
    private static ConnectionManagerSM sInstance;
    private final Context mContext;
    private final ConnectivityManager mConnectivityManager;

    private ConnectionManagerSM(Context context) {
        mContext = context;
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized ConnectionManagerSM getInstance(Context context) {
        // The instance is rebuilt whenever a caller's application context differs from the stored
        // one, so the context and ConnectivityManager always belong to the latest caller's
        // application.
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new ConnectionManagerSM(context.getApplicationContext());
        }
        return sInstance;
    }

    public boolean isAssociated() {
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                && !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public boolean isOnline() {
        NetworkCapabilities capabilities = getActiveNetworkCapabilities();
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    private NetworkCapabilities getActiveNetworkCapabilities() {
        // A null result, from no active network or one the system no longer knows, makes both
        // checks false.
        return mConnectivityManager.getNetworkCapabilities(mConnectivityManager.getActiveNetwork());
    }
}
