/*
 * A process-wide singleton built on the application context. requestNetwork stores a single
 * callback, and onNetworkAvailable forwards each available network to it.
 */
package com.sollevel.themis;

import android.content.Context;
import android.net.Network;

import com.sollevel.conn.NetworkTransportHelper;
import com.sollevel.constants.EnumTransportNetwork;

/**
 * The network transport helper of the Themis queries: tells its callback when the requested
 * network becomes available.
 */
public class ThemisNetworkTransportHelper extends NetworkTransportHelper {
    private static ThemisNetworkTransportHelper sInstance;
    /**
     * Only one callback is held; a later requestNetwork replaces it, and the earlier caller is no
     * longer told.
     */
    private IThemisNetworkTransportCallback mCallback;

    private ThemisNetworkTransportHelper(Context context) {
        super(context);
    }

    public static synchronized ThemisNetworkTransportHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ThemisNetworkTransportHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    public NetworkTransportStatusCode requestNetwork(EnumTransportNetwork transport,
                                                     IThemisNetworkTransportCallback callback) {
        // Stored before the request, so an availability reported while requestNetwork runs already
        // reaches this callback.
        mCallback = callback;
        return requestNetwork(transport);
    }

    @Override
    protected void onNetworkAvailable(Network network) {
        // The field is read once, so the null check and the call use the same callback even if
        // requestNetwork replaces it meanwhile.
        IThemisNetworkTransportCallback callback = mCallback;
        if (callback != null) {
            callback.OnNetworkAvailable(network);
        }
    }
}
