package com.sollevel.networksvc;

/**
 * A Wi-Fi network the device sees, by its SSID.
 */
public class OMNetwork {
    private final String mSSID;

    public OMNetwork(String ssid) {
        mSSID = ssid;
    }

    public String getSSID() {
        return mSSID;
    }
}
