// Stand-in for the connection SDK's connection manager (com.ipass.smartconnect.connection.SMCConnectionManager):
// networks come from the device's Wi-Fi scan results (WifiManager), connections are made through WifiManager,
// and each step is reported to the app's listeners with the SDK's status codes. Partner networks, and what each
// asks for before it connects (a key, terms, a captcha, a portal login), are the partner directory, a data file
// (setting: system property smartconnect.directory, default partners.json beside this file).
package com.ipass.smartconnect.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sollevel.conn.amion.TestAmIOn;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMCConnectionManager implements ISMCConnectionManager {

    public interface ISMCConnectionListener {
        void onConnectionStatusChanged(int connectionStatusCode, int errorCode, SMCNetwork network,
                                       int connectionMode, int qoeActionCode, Object extras);
    }

    public interface ISMCNetworksListener {
        void onNetworksAvailable(SMCNetworkList networks, int updateType);
    }

    public static final int STATUS_ASSOCIATING = 101;
    public static final int STATUS_ACQUIRING_IP = 103;
    public static final int STATUS_CHECKING_INTERNET = 105;
    public static final int STATUS_FAILED = 106;
    public static final int STATUS_DISCONNECTING = 110;
    public static final int STATUS_CONNECTED = 111;
    public static final int STATUS_DISCONNECTED = 112;
    public static final int STATUS_KEY_REQUIRED = 113;
    public static final int STATUS_KEY_INVALID = 114;
    public static final int STATUS_CAPTCHA_PENDING = 115;
    public static final int STATUS_CAPTCHA_SUCCESS = 118;
    public static final int STATUS_TNC_REQUIRED = 126;
    public static final int STATUS_CAPTIVE_PORTAL = 129;

    public static final String DIRECTORY = System.getProperty("smartconnect.directory",
            "stubs/com/ipass/smartconnect/connection/partners.json");
    private static final String TAG = "SMCConnectionManager";

    protected final Context context;
    protected final List<ISMCConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    protected final List<ISMCNetworksListener> networksListeners = new CopyOnWriteArrayList<>();
    protected boolean autoConnect;
    protected SMCWiFiNetwork activeNetwork;
    protected int connectionStatusCode = STATUS_DISCONNECTED;

    private final WifiManager wifiManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, JSONObject> directory = loadDirectory();
    /** The last status of each network an attempt was made on, and the keys the user gave. */
    private final Map<String, Integer> statuses = new ConcurrentHashMap<>();
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    /** Networks the user left: auto-connect does not join them again. */
    private final Set<String> declined = new HashSet<>();
    private SMCWiFiNetwork tncPending;
    private int activeNetworkId = -1;

    public SMCConnectionManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                    onNetworkState(intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
                } else {
                    onScanResults();
                }
            }
        }, filter);
    }

    private static Map<String, JSONObject> loadDirectory() {
        Map<String, JSONObject> entries = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(DIRECTORY).toPath()),
                    StandardCharsets.UTF_8));
            for (java.util.Iterator<String> ssids = json.keys(); ssids.hasNext(); ) {
                String ssid = ssids.next();
                entries.put(ssid, json.getJSONObject(ssid));
            }
        } catch (Exception e) {
            Log.e(TAG, "partner directory not read: " + DIRECTORY, e);
        }
        return entries;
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

    /** The listener gets the networks in range now (none when a scan can't start) and after each new scan. */
    @Override
    public void registerNetworksListener(ISMCNetworksListener listener) {
        networksListeners.add(listener);
        SMCNetworkList networks = wifiManager.startScan() ? scannedNetworks() : null;
        mainHandler.post(() -> listener.onNetworksAvailable(networks, 0));
    }

    @Override
    public void removeNetworksListener(ISMCNetworksListener listener) {
        networksListeners.remove(listener);
    }

    private void onScanResults() {
        SMCNetworkList networks = scannedNetworks();
        for (ISMCNetworksListener listener : networksListeners) {
            listener.onNetworksAvailable(networks, 0);
        }
        if (autoConnect && activeNetwork == null) {
            for (SMCWiFiNetwork network : networks.getNetworkList()) {
                if (network.isIpassNetwork() && !declined.contains(network.getSsid())
                        && network.getConnectionStatus() == STATUS_DISCONNECTED && asksNothing(network)) {
                    connect(network);
                    return;
                }
            }
        }
    }

    /**
     * Auto-connect joins only what it can without the user's answer: no terms, captcha or portal login, and no key
     * unless the user has given it.
     */
    private boolean asksNothing(SMCWiFiNetwork network) {
        JSONObject needs = directory.get(network.ssid);
        return !needs.has("terms") && !needs.has("captcha") && !needs.optBoolean("portal")
                && (!network.requiresPsk && !needs.has("key") || keys.containsKey(network.ssid));
    }

    /**
     * The device left the active network (the app or the user dropped it): it is reported disconnected. While a
     * connection is still being made, the drop is the previous network's.
     */
    private void onNetworkState(NetworkInfo info) {
        SMCWiFiNetwork network = activeNetwork;
        if (network != null && info != null && info.getState() == NetworkInfo.State.DISCONNECTED
                && connectionStatusCode > STATUS_CHECKING_INTERNET) {
            activeNetwork = null;
            connectionStatusCode = STATUS_DISCONNECTED;
            report(network, STATUS_DISCONNECTED);
        }
    }

    /** One network per SSID (its strongest access point), strongest first. */
    private SMCNetworkList scannedNetworks() {
        Map<String, SMCWiFiNetwork> networks = new LinkedHashMap<>();
        List<ScanResult> results = wifiManager.getScanResults();
        for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
            SMCWiFiNetwork known = networks.get(result.SSID);
            if (result.SSID != null && !result.SSID.isEmpty() && (known == null || known.signalLevel < result.level)) {
                String caps = result.capabilities == null ? "" : result.capabilities;
                boolean psk = caps.contains("WEP") || caps.contains("PSK") || caps.contains("SAE") || caps.contains("EAP");
                networks.put(result.SSID, network(result.SSID, result.level, psk));
            }
        }
        List<SMCWiFiNetwork> list = new ArrayList<>(networks.values());
        list.sort((a, b) -> Integer.compare(b.signalLevel, a.signalLevel));
        return new SMCNetworkList(list);
    }

    private SMCWiFiNetwork network(String ssid, int signalLevel, boolean requiresPsk) {
        JSONObject needs = directory.get(ssid);
        SMCWiFiNetwork network = new SMCWiFiNetwork(ssid, signalLevel, needs != null, requiresPsk);
        network.connectionStatus = activeNetwork != null && ssid.equals(activeNetwork.ssid)
                ? connectionStatusCode : statuses.getOrDefault(ssid, STATUS_DISCONNECTED);
        network.wifiKey = keys.get(ssid);
        if (needs != null) {
            network.tncMessage = needs.optString("terms", null);
            network.captchaUrl = needs.optString("captcha", null);
        }
        return network;
    }

    /** Keeps the network's status and tells the listeners, on the main thread, with a copy of the network. */
    private void report(SMCWiFiNetwork network, int statusCode) {
        statuses.put(network.ssid, statusCode);
        if (network == activeNetwork) {
            connectionStatusCode = statusCode;
            network.connectionStatus = statusCode;
        }
        SMCWiFiNetwork update = network(network.ssid, network.signalLevel, network.requiresPsk);
        update.connectionStatus = statusCode;
        mainHandler.post(() -> {
            for (ISMCConnectionListener listener : connectionListeners) {
                listener.onConnectionStatusChanged(statusCode, 0, update, 0, 0, null);
            }
        });
    }

    /**
     * Starts joining the network: true while the attempt goes on (it may stop at what the network asks for,
     * a key or its terms, until the app answers), false when the device could not join it.
     */
    @Override
    public boolean connect(SMCWiFiNetwork network) {
        JSONObject needs = directory.get(network.ssid);
        String expectedKey = needs == null ? null : needs.optString("key", null);
        report(network, STATUS_ASSOCIATING);
        if (network.requiresPsk || expectedKey != null) {
            String key = keys.get(network.ssid);
            if (key == null) {
                report(network, STATUS_KEY_REQUIRED);
                return true;
            }
            if (expectedKey != null && !expectedKey.equals(key)) {
                keys.remove(network.ssid);
                report(network, STATUS_KEY_INVALID);
                return true;
            }
        }
        if (needs != null && needs.has("terms")) {
            tncPending = network;
            report(network, STATUS_TNC_REQUIRED);
            return true;
        }
        return join(network);
    }

    private boolean join(SMCWiFiNetwork network) {
        declined.remove(network.ssid);
        int networkId = -1;
        List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : configured == null ? new ArrayList<WifiConfiguration>() : configured) {
            if (("\"" + network.ssid + "\"").equals(config.SSID)) {
                networkId = config.networkId;
            }
        }
        String key = keys.get(network.ssid);
        if (networkId == -1 || key != null) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + network.ssid + "\"";
            if (key != null) {
                config.preSharedKey = "\"" + key + "\"";
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            if (networkId != -1) {
                config.networkId = networkId;
                networkId = wifiManager.updateNetwork(config);
            } else {
                networkId = wifiManager.addNetwork(config);
            }
        }
        if (networkId == -1 || !wifiManager.enableNetwork(networkId, true)) {
            report(network, STATUS_FAILED);
            return false;
        }
        SMCWiFiNetwork previous = activeNetwork;
        // the SDK's own copy, whose status stays current (the app keeps reading the one it handed in)
        SMCWiFiNetwork joined = network(network.ssid, network.signalLevel, network.requiresPsk);
        activeNetwork = joined;
        activeNetworkId = networkId;
        if (previous != null && !previous.equals(joined)) {
            report(previous, STATUS_DISCONNECTED);
        }
        report(joined, STATUS_ACQUIRING_IP);
        JSONObject needs = directory.get(joined.ssid);
        if (needs != null && needs.has("captcha")) {
            report(joined, STATUS_CAPTCHA_PENDING);
        } else if (needs != null && needs.optBoolean("portal")) {
            report(joined, STATUS_CAPTIVE_PORTAL);
        } else {
            testConnectivity();
        }
        return true;
    }

    @Override
    public boolean disconnect() {
        SMCWiFiNetwork network = activeNetwork;
        if (network == null) {
            return false;
        }
        report(network, STATUS_DISCONNECTING);
        // Disabled, the device leaves the network and does not join it again by itself.
        if (!(wifiManager.disableNetwork(activeNetworkId) | wifiManager.disconnect())) {
            report(network, STATUS_CONNECTED);
            return false;
        }
        activeNetwork = null;
        connectionStatusCode = STATUS_DISCONNECTED;
        declined.add(network.ssid);
        report(network, STATUS_DISCONNECTED);
        return true;
    }

    /**
     * Checks the internet through the SDK's am.i.on probe and reports its answer as the active network's status:
     * connected (111), or the no-internet failure (106). A network that asked for its captcha or portal login has
     * passed it once the app checks again after sending the user there (there is no portal here to ask).
     */
    @Override
    public void testConnectivity() {
        SMCWiFiNetwork network = activeNetwork;
        if (network != null && connectionStatusCode == STATUS_CAPTCHA_PENDING) {
            report(network, STATUS_CAPTCHA_SUCCESS);
        }
        if (network != null) {
            report(network, STATUS_CHECKING_INTERNET);
        }
        TestAmIOn amIOn = new TestAmIOn();
        amIOn.registerCallback((status, requestId) -> {
            int statusCode = status == TestAmIOn.INTERNET_STATUS.CONNECTED ? STATUS_CONNECTED : STATUS_FAILED;
            if (network != null) {
                report(network, statusCode);
                return;
            }
            connectionStatusCode = statusCode;
            for (ISMCConnectionListener listener : connectionListeners) {
                listener.onConnectionStatusChanged(statusCode, 0, null, 0, 0, null);
            }
        });
        amIOn.testConnection(context, 0);
    }

    /** Keeps the key the app set on the network for its next connect; false when there is none. */
    @Override
    public boolean updateNetworkKey(SMCWiFiNetwork network) {
        if (network.getWifiKey() == null || network.getWifiKey().isEmpty()) {
            return false;
        }
        keys.put(network.ssid, network.getWifiKey());
        return true;
    }

    /** The answer to the terms of the network that asked for them: accepted joins it, refused leaves it. */
    @Override
    public void setTncAccepted(boolean accepted) {
        SMCWiFiNetwork network = tncPending;
        tncPending = null;
        if (network == null) {
            return;
        }
        if (accepted) {
            join(network);
        } else {
            report(network, STATUS_DISCONNECTED);
        }
    }
}
