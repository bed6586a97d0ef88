package com.sollevel.themis;

import com.sollevel.themis.consts.EnumKronosState;

import java.util.ArrayList;
import java.util.List;

/**
 * The Themis recommendation for one access point: its SSID and BSSIDs, the minimum signal
 * strength, whether the profile restricts it, whether it moves, the ways to use it and its QoE.
 */
public class ThemisAPResponse {
    public enum Source {
        REST
    }

    public String mSSID;
    public int mMinSignalStrength;
    public List<String> mBSSIDList = new ArrayList<>();
    public QoE qoe;

    private final Source mSource;
    private final List<ThemisNetworksResponse> mThemisNetworksResponse = new ArrayList<>();
    private EnumKronosState mKronosState = EnumKronosState.use;
    private double mLatitude;
    private double mLongitude;
    private int mProfileRestricted;
    private boolean mIsMobile;

    public ThemisAPResponse(Source source) {
        mSource = source;
    }

    public void setKronosState(EnumKronosState kronosState) {
        mKronosState = kronosState;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setProfileRestricted(int profileRestricted) {
        mProfileRestricted = profileRestricted;
    }

    public int getProfileRestricted() {
        return mProfileRestricted;
    }

    public void setIsMobile(boolean isMobile) {
        mIsMobile = isMobile;
    }

    public boolean isMobile() {
        return mIsMobile;
    }

    /**
     * The recommendation may be used when the server said "accept" and the profile does not
     * restrict the access point.
     */
    public boolean canUse() {
        return mKronosState == EnumKronosState.use && mProfileRestricted == 0;
    }

    public List<ThemisNetworksResponse> getThemisNetworksResponse() {
        return mThemisNetworksResponse;
    }
}
