package com.sollevel.util;

import com.sollevel.data.Config;

/**
 * Builds a login identity (NAI) from an auth format, in which {PREFIX}, {CUSTPREFIX}, {USERNAME},
 * {DOMAIN}, {USID} and {SUFFIX} stand for the provider prefix, customer prefix, user name, domain,
 * unique session id and provider suffix. With iSEEL on (and no dynamic password) the iSEEL name
 * takes the user name's place; the session id is put in only when the network asks for it.
 */
public class NaiString
{
    private static final String DEFAULT_AUTH_FORMAT = "{PREFIX}{CUSTPREFIX}{USERNAME}@{DOMAIN}{SUFFIX}";

    private String mAuthFormat = DEFAULT_AUTH_FORMAT;
    private boolean mNetworkUSIDEnabled;
    private String mUniqueSID;
    private String mCustomerPrefix;
    private String mUserName;
    private String mEccUserName;
    private String mDomain;
    private String mProviderPrefix;
    private String mProviderSuffix;
    private boolean mISEELEnabled;
    private boolean mDynPasswordAuthEnabled;

    public void setAuthFormat(String authFormat)
    {
        mAuthFormat = authFormat;
    }

    public void setNetworkUSIDEnabled(boolean enabled)
    {
        mNetworkUSIDEnabled = enabled;
    }

    public void setUniqueSID(String usid)
    {
        mUniqueSID = usid;
    }

    public void setCustomerPrefix(String customerPrefix)
    {
        mCustomerPrefix = customerPrefix;
    }

    public void setUserName(String userName)
    {
        mUserName = userName;
    }

    public void setEccUserName(String eccUserName)
    {
        mEccUserName = eccUserName;
    }

    public void setDomain(String domain)
    {
        mDomain = domain;
    }

    public void setProviderPrefix(String prefix)
    {
        mProviderPrefix = prefix;
    }

    public void setProviderSuffix(String suffix)
    {
        mProviderSuffix = suffix;
    }

    public void setiSEELEnabled(boolean enabled)
    {
        mISEELEnabled = enabled;
    }

    public void setDynPasswordAuthEnabled(boolean enabled)
    {
        mDynPasswordAuthEnabled = enabled;
    }

    public String naiString(Config config)
    {
        boolean useISEELName = mISEELEnabled && !mDynPasswordAuthEnabled && !StringUtil.isNullOrEmpty(mEccUserName);
        return mAuthFormat.replace("{PREFIX}", valueOf(mProviderPrefix))
                .replace("{CUSTPREFIX}", valueOf(mCustomerPrefix))
                .replace("{USERNAME}", valueOf(useISEELName ? mEccUserName : mUserName))
                .replace("{DOMAIN}", valueOf(mDomain))
                .replace("{USID}", mNetworkUSIDEnabled ? valueOf(mUniqueSID) : "")
                .replace("{SUFFIX}", valueOf(mProviderSuffix));
    }

    private static String valueOf(String value)
    {
        return value == null ? "" : value;
    }
}
