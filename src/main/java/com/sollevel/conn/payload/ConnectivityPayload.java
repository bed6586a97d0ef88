package com.sollevel.conn.payload;

import com.sollevel.conn.wlan.WiFiNetwork;
import com.sollevel.constants.EnumConnectionMode;

/**
 * Base of the connection steps' payloads: the connection mode and the network being joined.
 */
public class ConnectivityPayload {
    private final EnumConnectionMode mConnectionMode;
    private final WiFiNetwork mNetwork;

    public ConnectivityPayload(EnumConnectionMode connectionMode, WiFiNetwork network) {
        mConnectionMode = connectionMode;
        mNetwork = network;
    }
}
