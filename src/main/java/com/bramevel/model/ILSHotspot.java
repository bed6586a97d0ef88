/*
 * Read-only view of a hotspot shared by the server value LSHotspot and the stored LSHotspotEntity,
 * so getNearbyHotspots can return either kind in one list; getDistance is the sort key of its
 * offline results.
 */
package com.bramevel.model;

/************************************************************************
 * A hotspot as the SDK hands it out.
 ************************************************************************/
public interface ILSHotspot {
    String getCity();

    String getCountry();

    String getCustomerId();

    double getDistance();

    double getLatitude();

    double getLongitude();

    String getMacAddress();

    String getMapSearchName();

    String getMediaAccessType();

    String getPopId();

    String getProviderName();

    String getRegion();

    String getSsid();

    String getSiteAddress();

    String getSiteDescription();

    String getSiteName();

    String getSiteType();

    String getState();

    String getUid();

    int getZomGid();

    String getofflineEntryKey();
}
