package com.sollevel.networksvc;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.sollevel.util.Log;

/**
 * The Wi-Fi networks in range, as the last scan found them.
 */
public class NetworkService {
    private static final String TAG = "OM.NetworkService";
    private static NetworkService sInstance;
    private final Context mContext;
    private final WifiManager mWifiManager;

    private NetworkService(Context context) {
        mContext = context;
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized NetworkService getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new NetworkService(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Returns the network of that SSID from the last scan, or null if the scan did not find it.
     */
    public OMNetwork getOMNetwork(String ssid) {
        try {
            for (ScanResult result : mWifiManager.getScanResults()) {
                if (result.SSID != null && result.SSID.equals(ssid)) {
                    return new OMNetwork(ssid);
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No permission to read the scan results: ", e.getMessage());
        }
        return null;
    }
}
