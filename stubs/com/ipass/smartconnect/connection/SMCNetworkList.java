// Stand-in for the connection SDK's network list (com.ipass.smartconnect.connection.SMCNetworkList).
package com.ipass.smartconnect.connection;

import java.util.List;

public class SMCNetworkList {
    private final List<SMCWiFiNetwork> networkList;

    public SMCNetworkList(List<SMCWiFiNetwork> networkList) {
        this.networkList = networkList;
    }

    public List<SMCWiFiNetwork> getNetworkList() {
        return networkList;
    }
}
