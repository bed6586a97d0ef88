package com.sollevel.osplugin.location.geofence;

import java.util.HashSet;

/**
 * A geofence: its id, its centre and the Wi-Fi entries found inside it. The entries are added
 * through the set that getWiFiPoiItems returns.
 */
class GeofencePoiItem
{
    private final String mId;
    private final double mLatitude;
    private final double mLongitude;
    private final HashSet<WiFiPoiItem> mWiFiPoiItems = new HashSet<>();

    GeofencePoiItem(final String id, final double latitude, final double longitude)
    {
        mId = id;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    HashSet<WiFiPoiItem> getWiFiPoiItems()
    {
        return mWiFiPoiItems;
    }

    String getId()
    {
        return mId;
    }

    double getLatitude()
    {
        return mLatitude;
    }

    double getLongitude()
    {
        return mLongitude;
    }
}
