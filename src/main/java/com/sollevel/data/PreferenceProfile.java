package com.sollevel.data;

import com.ipass.smartconnect.ISMCPreferenceProfile;

/** A preference profile of the profile XML, known by its ID. */
public class PreferenceProfile implements ISMCPreferenceProfile {
    private final String mID;

    public PreferenceProfile(String id) {
        mID = id;
    }

    @Override
    public String getID() {
        return mID;
    }
}
