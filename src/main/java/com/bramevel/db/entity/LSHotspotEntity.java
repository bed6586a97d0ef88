/*
 * Persistable hotspot row that also serves as an ILSHotspot, so stored rows can be handed out
 * wherever a hotspot is expected. Each row may hang off an offline location through
 * offlineEntryKey, and deleting that location deletes its hotspots by the declared cascade. Two
 * constructors copy all fields from a hotspot, one keeping its own offline key and one taking a
 * key from the caller, while a getter and setter pair exists for each column.
 */
package com.bramevel.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.bramevel.LSHotspot;
import com.bramevel.model.ILSHotspot;

/************************************************************************
 * An entity for Hotspots to be persisted in the database.
 ************************************************************************/
@Entity(tableName = "LSHotspot", indices = {@Index("offlineEntryKey")},
        foreignKeys = @ForeignKey(entity = LSOfflineLocationEntity.class,
                parentColumns = "key",
                childColumns = "offlineEntryKey",
                onDelete = ForeignKey.CASCADE))
public class LSHotspotEntity implements ILSHotspot {
    // Primary key, so it must be non-null; inserts replace rows that share it.
    @NonNull
    @PrimaryKey
    private String uid;
    // city, siteAddress, siteName, mapSearchName and ssid are the five columns matched by the
    // offline text search.
    private String city;
    private String country;
    private String customerId;
    private String macAddress;
    private String mapSearchName;
    // Matched with LIKE, as is siteType, by the nearby-hotspot query.
    private String mediaAccessType;

    // Null or the key of a row in LSOfflineLocation, as the foreign key requires.
    private String offlineEntryKey;

    private String popId;
    private String providerName;
    private String region;
    private String siteAddress;
    private String siteDescription;
    private String siteName;
    private String siteType;
    private String ssid;
    private String state;
    // Latitude and longitude are the columns bounded by the nearby-hotspot box query.
    private double latitude;
    private double longitude;
    // Primitive, so it can never be null, matching its NOT NULL column.
    private int zomGid;
    // Stored as copied from the source hotspot; nothing in this class recomputes it when positions
    // change.
    private double distance;

    // No-argument constructor, from which Room can build a row and then set each column.
    public LSHotspotEntity() {
        super();
    }

    /********************************************************************
     * Creates an LSHotspotEntity instance from the given
     * hotspot interface.
     *
     * @param hotspot - A hotspot instance to create the entity from.
     *                See {@link ILSHotspot}
     *******************************************************************/
    public LSHotspotEntity(ILSHotspot hotspot) {
        // Copies every column, the offline key included, so a hotspot read back from the table can
        // be stored again unchanged.
        this.city = hotspot.getCity();
        this.country = hotspot.getCountry();
        this.customerId = hotspot.getCustomerId();
        this.distance = hotspot.getDistance();
        // Copied as-is with no range check, so out-of-range coordinates are stored and compared by
        // the box query unchanged.
        this.latitude = hotspot.getLatitude();
        this.longitude = hotspot.getLongitude();
        this.macAddress = hotspot.getMacAddress();
        this.mapSearchName = hotspot.getMapSearchName();
        this.mediaAccessType = hotspot.getMediaAccessType();
        this.popId = hotspot.getPopId();
        this.providerName = hotspot.getProviderName();
        this.region = hotspot.getRegion();
        this.ssid = hotspot.getSsid();
        this.siteAddress = hotspot.getSiteAddress();
        this.siteDescription = hotspot.getSiteDescription();
        this.siteName = hotspot.getSiteName();
        this.siteType = hotspot.getSiteType();
        this.state = hotspot.getState();
        // A null uid here fails the NOT NULL primary key when the entity is inserted.
        this.uid = hotspot.getUid();
        this.zomGid = hotspot.getZomGid();
        // The key comes from the source hotspot itself.
        this.offlineEntryKey = hotspot.getofflineEntryKey();
    }

    /********************************************************************
     * Creates an LSHotspotEntity instance from the given
     * hotspot and offline entry key.
     *
     * @param hotspot - A hotspot instance to create the entity from.
     *                See {@link LSHotspot}
     * @param offlineEntryKey - Key of the offline location entry.
     *******************************************************************/
    public LSHotspotEntity(LSHotspot hotspot, String offlineEntryKey) {
        // Same copy as the other constructor except that the offline key comes from the caller,
        // which links the hotspot to the given offline location.
        this.city = hotspot.getCity();
        this.country = hotspot.getCountry();
        this.customerId = hotspot.getCustomerId();
        this.distance = hotspot.getDistance();
        this.latitude = hotspot.getLatitude();
        this.longitude = hotspot.getLongitude();
        this.macAddress = hotspot.getMacAddress();
        this.mapSearchName = hotspot.getMapSearchName();
        this.mediaAccessType = hotspot.getMediaAccessType();
        this.popId = hotspot.getPopId();
        this.providerName = hotspot.getProviderName();
        this.region = hotspot.getRegion();
        this.ssid = hotspot.getSsid();
        this.siteAddress = hotspot.getSiteAddress();
        this.siteDescription = hotspot.getSiteDescription();
        this.siteName = hotspot.getSiteName();
        this.siteType = hotspot.getSiteType();
        this.state = hotspot.getState();
        this.uid = hotspot.getUid();
        this.zomGid = hotspot.getZomGid();
        // Must be null or an existing LSOfflineLocation key for the foreign key to accept the
        // insert.
        this.offlineEntryKey = offlineEntryKey;
    }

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

    // Interface getter; returns the same field as getOfflineEntryKey below.
    @Override
    public String getofflineEntryKey() {
        return this.offlineEntryKey;
    }

    // Bean-style getter that pairs with setOfflineEntryKey.
    public String getOfflineEntryKey() {
        return this.offlineEntryKey;
    }

    // Setters change only this object; nothing reaches the table until the entity is passed to an
    // insert.
    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMapSearchName(String mapSearchName) {
        this.mapSearchName = mapSearchName;
    }

    // The value is the left operand of LIKE, so a % or _ stored in it has no special meaning; only
    // the query's pattern does.
    public void setMediaAccessType(String mediaAccessType) {
        this.mediaAccessType = mediaAccessType;
    }

    // Changing the key moves the row under another offline location when it is next inserted, and
    // so into that location's cascade.
    public void setOfflineEntryKey(String offlineEntryKey) {
        this.offlineEntryKey = offlineEntryKey;
    }

    public void setPopId(String popId) {
        this.popId = popId;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public void setSiteDescription(String siteDescription) {
        this.siteDescription = siteDescription;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setState(String state) {
        this.state = state;
    }

    // A new uid makes a later insert write a separate row instead of replacing the old one.
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setZomGid(int zomGid) {
        this.zomGid = zomGid;
    }
}
