// Stand-in for the connection SDK's Wi-Fi network (com.ipass.smartconnect.connection.SMCWiFiNetwork).
package com.ipass.smartconnect.connection;

public class SMCWiFiNetwork extends SMCNetwork {
    protected final String ssid;
    protected int signalLevel;
    protected boolean ipassNetwork;
    protected boolean requiresPsk;
    protected int connectionStatus;
    protected String wifiKey;
    protected String tncMessage;
    protected String captchaUrl;

    public SMCWiFiNetwork(String ssid, int signalLevel, boolean ipassNetwork, boolean requiresPsk) {
        this.ssid = ssid;
        this.signalLevel = signalLevel;
        this.ipassNetwork = ipassNetwork;
        this.requiresPsk = requiresPsk;
    }

    public String getSsid() {
        return ssid;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public boolean isIpassNetwork() {
        return ipassNetwork;
    }

    public boolean requiresPsk() {
        return requiresPsk;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public String getWifiKey() {
        return wifiKey;
    }

    public void setWifiKey(String wifiKey) {
        this.wifiKey = wifiKey;
    }

    public String getTncMessage() {
        return tncMessage;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SMCWiFiNetwork && java.util.Objects.equals(ssid, ((SMCWiFiNetwork) other).ssid);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(ssid);
    }
}
