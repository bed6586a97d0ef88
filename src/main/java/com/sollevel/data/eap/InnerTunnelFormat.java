/*
 * Holds one auth format string and builds an EAP identity from it. getNaiString copies the format,
 * when it is not empty, and every identity part it is given into a fresh NaiString, then returns
 * what that NaiString makes from the config.
 */
package com.sollevel.data.eap;

import com.sollevel.data.Config;
import com.sollevel.util.NaiString;
import com.sollevel.util.StringUtil;

/**
 * The auth format of an EAP identity (see NaiString); an empty value leaves NaiString's default.
 */
public class InnerTunnelFormat
{
    private final String mValue;

    public InnerTunnelFormat(String value)
    {
        mValue = value;
    }

    public String getValue()
    {
        return mValue;
    }

    public String getNaiString(Config config, boolean canDoISEELAuth, boolean isDynamicPasswordUsed, String USID,
            String customerPrefix, String username, String domain, String iSEELName, String prefix, String suffix,
            boolean networkUSIDEnabled)
    {
        NaiString naistring = new NaiString();
        // A null or empty format is skipped, so the NaiString keeps its own format rather than
        // being set to nothing.
        if (!StringUtil.isNullOrEmpty(mValue))
        {
            naistring.setAuthFormat(mValue);
        }
        naistring.setNetworkUSIDEnabled(networkUSIDEnabled);
        naistring.setUniqueSID(USID);
        naistring.setCustomerPrefix(customerPrefix);
        naistring.setUserName(username);
        naistring.setEccUserName(iSEELName);
        naistring.setDomain(domain);
        naistring.setProviderPrefix(prefix);
        naistring.setProviderSuffix(suffix);
        naistring.setiSEELEnabled(canDoISEELAuth);
        naistring.setDynPasswordAuthEnabled(isDynamicPasswordUsed);
        // Each call builds a new NaiString, so no state carries over from earlier calls.
        return naistring.naiString(config);
    }
}
