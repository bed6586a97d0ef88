// Stand-in for the connection SDK's preference profile interface (com.ipass.smartconnect).
package com.ipass.smartconnect;

public interface ISMCPreferenceProfile {
    String getID();
}
