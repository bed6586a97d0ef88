package com.sollevel.data;

import android.content.Context;

import java.util.Objects;

/**
 * One network record of the directory: its SSID, the directory it comes from, the auth method it
 * asks for and how its password is made. Two records are the same network when SSID and directory
 * match.
 */
public class IpassNwRecord
{
    public enum EnumNwPasswordMode
    {
        UserPwd,
        DynPwd
    }

    private final String mSsid;
    private final String mDirectoryId;
    private final String mAuthMethod;
    private final EnumNwPasswordMode mPasswordMode;
    private final boolean mISEELEnabled;
    private final boolean mForcedAutoConnect;

    public IpassNwRecord(String ssid, String directoryId, String authMethod, EnumNwPasswordMode passwordMode,
            boolean iseelEnabled, boolean forcedAutoConnect)
    {
        mSsid = ssid;
        mDirectoryId = directoryId;
        mAuthMethod = authMethod;
        mPasswordMode = passwordMode;
        mISEELEnabled = iseelEnabled;
        mForcedAutoConnect = forcedAutoConnect;
    }

    public String getSsid()
    {
        return mSsid;
    }

    public String getDirectoryId()
    {
        return mDirectoryId;
    }

    public String getAuthMethod()
    {
        return mAuthMethod;
    }

    public EnumNwPasswordMode getPasswordMode()
    {
        return mPasswordMode;
    }

    public boolean isISEELEnabled()
    {
        return mISEELEnabled;
    }

    /**
     * True for an offload network, which the SDK joins by itself.
     */
    public boolean isForcedAutoConnectEnabled(Context context)
    {
        return mForcedAutoConnect;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof IpassNwRecord))
            return false;
        IpassNwRecord other = (IpassNwRecord) o;
        return Objects.equals(mSsid, other.mSsid) && Objects.equals(mDirectoryId, other.mDirectoryId);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mSsid, mDirectoryId);
    }
}
