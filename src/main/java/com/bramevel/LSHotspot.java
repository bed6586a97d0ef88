/*
 * Plain hotspot value that Gson fills by reflection when LSHotspotFinder.query parses the server's
 * JSON array. There are no setters and no declared constructor, so each JSON key must match its
 * field name exactly, and a key missing from the answer leaves its field null or 0. Each getter
 * returns its field unchanged to satisfy ILSHotspot.
 */
package com.bramevel;

import com.bramevel.model.ILSHotspot;

/************************************************************************
 * A hotspot value, as the hotspot finder reads it from the server.
 ************************************************************************/
public class LSHotspot implements ILSHotspot {
    private String city;
    private String country;
    private String customerId;
    /**
     * Whatever the server sends. The offline path of getNearbyHotspots recomputes distance in
     * meters on the stored copy instead.
     */
    private double distance;
    private double latitude;
    private double longitude;
    private String macAddress;
    private String mapSearchName;
    private String mediaAccessType;
    private String popId;
    private String providerName;
    private String region;
    private String ssid;
    private String siteAddress;
    private String siteDescription;
    private String siteName;
    private String siteType;
    private String state;
    /**
     * getNearbyHotspots looks up stored rows by this uid, so the fresh server copy gets the
     * offline entry key its stored row had.
     */
    private String uid;
    private int zomGid;
    /**
     * Set only if the JSON holds it; LSHotspotFinder passes the offline location key to
     * LSHotspotEntity alongside this object instead.
     */
    private String offlineEntryKey;

    @Override
    public String getCity() {
        return this.city;
    }

    @Override
    public String getCountry() {
        return this.country;
    }

    @Override
    public String getCustomerId() {
        return this.customerId;
    }

    @Override
    public double getDistance() {
        return this.distance;
    }

    @Override
    public double getLatitude() {
        return this.latitude;
    }

    @Override
    public double getLongitude() {
        return this.longitude;
    }

    @Override
    public String getMacAddress() {
        return this.macAddress;
    }

    @Override
    public String getMapSearchName() {
        return this.mapSearchName;
    }

    @Override
    public String getMediaAccessType() {
        return this.mediaAccessType;
    }

    @Override
    public String getPopId() {
        return this.popId;
    }

    @Override
    public String getProviderName() {
        return this.providerName;
    }

    @Override
    public String getRegion() {
        return this.region;
    }

    @Override
    public String getSsid() {
        return this.ssid;
    }

    @Override
    public String getSiteAddress() {
        return this.siteAddress;
    }

    @Override
    public String getSiteDescription() {
        return this.siteDescription;
    }

    @Override
    public String getSiteName() {
        return this.siteName;
    }

    @Override
    public String getSiteType() {
        return this.siteType;
    }

    @Override
    public String getState() {
        return this.state;
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    @Override
    public int getZomGid() {
        return this.zomGid;
    }

    @Override
    public String getofflineEntryKey() {
        return this.offlineEntryKey;
    }
}
