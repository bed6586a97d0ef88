package com.sollevel.conn;

import android.content.Context;
import android.net.Network;

/**
 * Holds the network of a requested transport besides the default one.
 */
public class NetworkTransportHelper {
    private static NetworkTransportHelper sInstance;
    private Network mTransportNetwork;

    public static synchronized NetworkTransportHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkTransportHelper();
        }
        return sInstance;
    }

    /** The network held, or null when none is (requests then go over the default network). */
    public synchronized Network getTransportNetwork() {
        return mTransportNetwork;
    }
}
