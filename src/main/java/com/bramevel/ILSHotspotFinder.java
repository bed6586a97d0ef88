package com.bramevel;

import com.bramevel.db.entity.LSOfflineLocationEntity;
import com.bramevel.model.ILSHotspot;

import java.io.IOException;
import java.util.List;

/************************************************************************
 * The hotspot finder: hotspots near the device from the server, and
 * the hotspots and locations kept in the database for offline use.
 ************************************************************************/
public interface ILSHotspotFinder {
    /**
     * Hotspots near the current location, nearest first. Asks the server and stores its answer;
     * without the server the stored hotspots are searched. Empty without a location. Call off the
     * UI thread.
     */
    List<ILSHotspot> getNearbyHotspots();

    /**
     * Stored hotspots whose SSID, name, city or address contains the text.
     */
    List<ILSHotspot> searchOfflineHotspots(String text);

    /**
     * Fetches the hotspots within the radius (in meters) from the server and stores them, with a
     * new offline location named as given that they belong to.
     */
    LSOfflineLocationEntity saveOfflineLocation(String name, double centerLat, double centerLong, double radius)
            throws IOException;

    List<LSOfflineLocationEntity> getOfflineLocations();

    void renameOfflineLocation(String key, String name);

    /**
     * Deletes the offline location and its hotspots.
     */
    void deleteOfflineLocation(String key);
}
