/*
 * Keeps at most one cellular request with internet capability alive, through a process-wide
 * instance. requestNetwork registers a NetworkCallback: onAvailable stores the granted network and
 * then calls the overridable onNetworkAvailable hook, and onLost clears only the held network.
 * getTransportNetwork reads that state. releaseNetwork unregisters the callback and forgets the
 * network, which lets the next requestNetwork ask again. Both fields are read and written under
 * the instance lock.
 */
package com.sollevel.conn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.sollevel.constants.EnumTransportNetwork;
import com.sollevel.util.Log;

/**
 * Requests a network of a given transport (cellular) besides the default one, holds it while it
 * is available and releases it.
 */
public class NetworkTransportHelper {
    private static final String TAG = "OM.NetworkTransportHelper";

    public enum NetworkTransportStatusCode {
        AVAILABLE,
        REQUESTED,
        FAILED
    }

    private static NetworkTransportHelper sInstance;
    private final ConnectivityManager mConnectivityManager;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private Network mTransportNetwork;

    protected NetworkTransportHelper(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Built once from the first caller's application context and never replaced afterwards.
     */
    public static synchronized NetworkTransportHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkTransportHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * AVAILABLE when the network is already held, REQUESTED when it is asked for (the answer comes
     * to onNetworkAvailable), FAILED when the system refuses the request.
     */
    public synchronized NetworkTransportStatusCode requestNetwork(EnumTransportNetwork transport) {
        if (mTransportNetwork != null) {
            return NetworkTransportStatusCode.AVAILABLE;
        }
        // A registered callback with no network yet means a request is still in flight, so no
        // second request is registered.
        if (mNetworkCallback != null) {
            return NetworkTransportStatusCode.REQUESTED;
        }
        // The transport argument only goes to the log; the request always asks for cellular with
        // internet capability.
        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                synchronized (NetworkTransportHelper.this) {
                    mTransportNetwork = network;
                }
                // The hook runs after the lock is released, so subclass code does not run while
                // holding the instance lock.
                onNetworkAvailable(network);
            }

            @Override
            public void onLost(Network network) {
                synchronized (NetworkTransportHelper.this) {
                    // Only the network this helper holds is cleared; losing any other network
                    // leaves the held one in place.
                    if (network.equals(mTransportNetwork)) {
                        mTransportNetwork = null;
                    }
                }
            }
        };
        try {
            Log.i(TAG, "Requesting network ", transport);
            mConnectivityManager.requestNetwork(request, mNetworkCallback);
            return NetworkTransportStatusCode.REQUESTED;
        } catch (RuntimeException e) {
            Log.e(TAG, "Network request refused: ", e.getMessage());
            // Clearing the callback after a refusal lets a later call try again instead of
            // reporting REQUESTED forever.
            mNetworkCallback = null;
            return NetworkTransportStatusCode.FAILED;
        }
    }

    public synchronized Network getTransportNetwork() {
        return mTransportNetwork;
    }

    public synchronized void releaseNetwork() {
        if (mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
        mTransportNetwork = null;
    }

    /**
     * Does nothing here; subclasses override it and are called from onAvailable after the network
     * has been stored.
     */
    protected void onNetworkAvailable(Network network) {
    }
}
