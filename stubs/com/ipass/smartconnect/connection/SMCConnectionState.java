// Stand-in for the connection SDK's connection state (what ISMCConnectionManager.getConnectionState returns).
package com.ipass.smartconnect.connection;

public class SMCConnectionState {
    private final SMCNetwork activeNetwork;
    private final int connectionStatusCode;

    public SMCConnectionState(SMCNetwork activeNetwork, int connectionStatusCode) {
        this.activeNetwork = activeNetwork;
        this.connectionStatusCode = connectionStatusCode;
    }

    public SMCNetwork getActiveNetwork() {
        return activeNetwork;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
