// Stand-in for the connection SDK's preference profile manager interface (com.ipass.smartconnect),
// implemented by com.sollevel.update.SMCPreferenceProfileManager.
package com.ipass.smartconnect;

import java.util.ArrayList;

public interface ISMCPreferenceProfileManager {
    ArrayList<ISMCPreferenceProfile> getPreferenceProfiles();

    boolean setDefaultPreferenceProfile(String id);

    void setAllowModifyFlag(boolean allow);

    boolean getAllowModifyFlag();

    boolean setActive(ISMCPreferenceProfile profile);

    ISMCPreferenceProfile getActive();
}
