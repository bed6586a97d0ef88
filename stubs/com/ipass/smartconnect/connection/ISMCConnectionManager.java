// Stand-in for the connection SDK's connection manager interface
// (com.ipass.smartconnect.connection.ISMCConnectionManager): the members the app calls.
package com.ipass.smartconnect.connection;

public interface ISMCConnectionManager {
    SMCConnectionState getConnectionState();

    SMCNetwork getActiveNetwork();

    void enableAutoConnect(boolean enabled);

    void registerConnectionStatusListener(SMCConnectionManager.ISMCConnectionListener listener);

    void removeConnectionListener(SMCConnectionManager.ISMCConnectionListener listener);

    void registerNetworksListener(SMCConnectionManager.ISMCNetworksListener listener);

    void removeNetworksListener(SMCConnectionManager.ISMCNetworksListener listener);

    boolean connect(SMCWiFiNetwork network);

    boolean disconnect();

    void testConnectivity();

    boolean updateNetworkKey(SMCWiFiNetwork network);

    void setTncAccepted(boolean accepted);
}
