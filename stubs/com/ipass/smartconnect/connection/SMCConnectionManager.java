// Stand-in for the connection SDK's connection manager (com.ipass.smartconnect.connection.SMCConnectionManager):
// keeps the listeners and settings the app hands it; networks and connections come from the device's Wi-Fi.
package com.ipass.smartconnect.connection;

import android.content.Context;

import com.sollevel.conn.amion.TestAmIOn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMCConnectionManager implements ISMCConnectionManager {

    public interface ISMCConnectionListener {
        void onConnectionStatusChanged(int connectionStatusCode, int errorCode, SMCNetwork network,
                                       int connectionMode, int qoeActionCode, Object extras);
    }

    public interface ISMCNetworksListener {
        void onNetworksAvailable(SMCNetworkList networks, int updateType);
    }

    protected final Context context;
    protected final List<ISMCConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    protected final List<ISMCNetworksListener> networksListeners = new CopyOnWriteArrayList<>();
    protected boolean autoConnect;
    protected boolean tncAccepted;
    protected SMCNetwork activeNetwork;
    protected int connectionStatusCode;

    public SMCConnectionManager(Context context) {
        this.context = context;
    }

    @Override
    public SMCConnectionState getConnectionState() {
        return new SMCConnectionState(activeNetwork, connectionStatusCode);
    }

    @Override
    public SMCNetwork getActiveNetwork() {
        return activeNetwork;
    }

    @Override
    public void enableAutoConnect(boolean enabled) {
        autoConnect = enabled;
    }

    @Override
    public void registerConnectionStatusListener(ISMCConnectionListener listener) {
        connectionListeners.add(listener);
    }

    @Override
    public void removeConnectionListener(ISMCConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    @Override
    public void registerNetworksListener(ISMCNetworksListener listener) {
        networksListeners.add(listener);
    }

    @Override
    public void removeNetworksListener(ISMCNetworksListener listener) {
        networksListeners.remove(listener);
    }

    @Override
    public boolean connect(SMCWiFiNetwork network) {
        return false;
    }

    @Override
    public boolean disconnect() {
        return false;
    }

    /**
     * The SDK's am.i.on probe checks the internet; its answer becomes the active network's status:
     * connected (111), or the no-internet failure (106).
     */
    @Override
    public void testConnectivity() {
        TestAmIOn amIOn = new TestAmIOn();
        amIOn.registerCallback((status, requestId) -> {
            connectionStatusCode = status == TestAmIOn.INTERNET_STATUS.CONNECTED ? 111 : 106;
            if (activeNetwork instanceof SMCWiFiNetwork) {
                ((SMCWiFiNetwork) activeNetwork).connectionStatus = connectionStatusCode;
            }
            for (ISMCConnectionListener listener : connectionListeners) {
                listener.onConnectionStatusChanged(connectionStatusCode, 0, activeNetwork, 0, 0, null);
            }
        });
        amIOn.testConnection(context, 0);
    }

    @Override
    public boolean updateNetworkKey(SMCWiFiNetwork network) {
        return network.getWifiKey() != null && !network.getWifiKey().isEmpty();
    }

    @Override
    public void setTncAccepted(boolean accepted) {
        tncAccepted = accepted;
    }
}
