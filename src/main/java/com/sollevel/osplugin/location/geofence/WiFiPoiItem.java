package com.sollevel.osplugin.location.geofence;

/**
 * A Wi-Fi entry of a geofence: the network's SSID, whether it is secure, and its weight. Two
 * entries are equal when SSID and security match; the weight is left out, so it can change while
 * the entry sits in a HashSet.
 */
class WiFiPoiItem
{
    private final String mSsid;
    private final boolean mSecure;
    private int mWeight;

    WiFiPoiItem(final String ssid, final boolean secure, final int weight)
    {
        mSsid = ssid;
        mSecure = secure;
        mWeight = weight;
    }

    String getSsid()
    {
        return mSsid;
    }

    boolean isSecure()
    {
        return mSecure;
    }

    int getWeight()
    {
        return mWeight;
    }

    void incrementWeight(final int weight)
    {
        mWeight += weight;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof WiFiPoiItem))
        {
            return false;
        }
        final WiFiPoiItem other = (WiFiPoiItem) o;
        return mSecure == other.mSecure && (mSsid == null ? other.mSsid == null : mSsid.equals(other.mSsid));
    }

    @Override
    public int hashCode()
    {
        return (mSsid == null ? 0 : mSsid.hashCode()) * 31 + (mSecure ? 1 : 0);
    }
}
