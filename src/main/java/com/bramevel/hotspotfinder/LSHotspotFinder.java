/*
 * Asks an HTTP server for the hotspots inside a latitude/longitude box and caches the answers in a
 * Room database reached through DatabaseCreator. getNearbyHotspots queries a fixed box around the
 * device's last known location and searches the stored rows when the request fails with an
 * IOException. saveOfflineLocation fetches a box sized from a radius and stores it under a new
 * offline location key. setUrlData must run before any server call, since query builds every URL
 * from mBaseUrl and a path.
 */
package com.bramevel.hotspotfinder;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

import com.bramevel.ILSHotspotFinder;
import com.bramevel.LSHotspot;
import com.bramevel.db.entity.LSHotspotEntity;
import com.bramevel.db.entity.LSOfflineLocationEntity;
import com.bramevel.location.LSLocationHelper;
import com.bramevel.model.ILSHotspot;
import com.bramevel.permission.ILSPermissionRequestCallback;
import com.bramevel.util.Log;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/************************************************************************
 * Finds hotspots through the hotspot finder server and keeps them in
 * the database for offline use.
 ************************************************************************/
public class LSHotspotFinder implements ILSHotspotFinder {
    private static final String TAG = "LSHotspotFinder";

    /* Side of the square searched around the current location, in degrees of latitude. */
    private static final double NEARBY_SPAN = 0.1;
    /**
     * Cap for getNearbyHotspots, both asked of the server and read from the database;
     * saveOfflineLocation passes 0, which query takes as no limit.
     */
    private static final int NEARBY_LIMIT = 50;
    private static final double METERS_PER_DEGREE = 111320;

    private final String mSdkKey;
    /**
     * Changeable through setCompanyId; query sends an empty companyId while it is null.
     */
    private String mCompanyId;
    private final LSLocationHelper mLocationHelper;
    private final DatabaseCreator mDatabaseCreator;

    private String mBaseUrl;
    private String mNearbyPath;
    private String mClusterPath;

    public LSHotspotFinder(Context context, String sdkKey, String companyId, LSLocationHelper locationHelper) {
        mSdkKey = sdkKey;
        mCompanyId = companyId;
        mLocationHelper = locationHelper;
        mDatabaseCreator = new DatabaseCreator(context);
    }

    /********************************************************************
     * Sets the server's base URL and the paths of its nearby and
     * area (geohash cluster) queries.
     *******************************************************************/
    public void setUrlData(String baseUrl, String nearbyPath, String clusterPath) {
        mBaseUrl = baseUrl;
        mNearbyPath = nearbyPath;
        mClusterPath = clusterPath;
    }

    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    public void setPermissionRequestCallback(ILSPermissionRequestCallback permissionRequestCallback) {
        mLocationHelper.setPermissionRequestCallback(permissionRequestCallback);
    }

    /* The database, built on first use by the calling thread. */
    private synchronized AppDatabase database() {
        mDatabaseCreator.createDb();
        return mDatabaseCreator.getDatabase();
    }

    @Override
    public List<ILSHotspot> getNearbyHotspots() {
        // Null when neither location permission is granted or no enabled provider has a fix; then
        // no query runs and the list is empty.
        Location location = mLocationHelper.getCurrentLocation();
        if (location == null) {
            return new ArrayList<>();
        }
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        // Keeps the box about as wide as it is tall on the ground: at latitude 60°, cos is 0.5, so
        // 0.1° of latitude becomes 0.2° of longitude.
        double spanLong = longitudeSpan(NEARBY_SPAN, lat);

        List<ILSHotspot> result = new ArrayList<>();
        try {
            // A hotspot stored with an offline location stays with it.
            Map<String, String> offlineEntryKeys = new HashMap<>();
            // Reads every stored row first so each fresh server copy is built with the offline key
            // its stored row had; uids never stored map to null.
            for (LSHotspotEntity stored : database().LSHotspotDao().loadAllLSHotspots()) {
                offlineEntryKeys.put(stored.getUid(), stored.getOfflineEntryKey());
            }
            List<LSHotspotEntity> entities = new ArrayList<>();
            for (LSHotspot hotspot : query(mNearbyPath, lat, lng, NEARBY_SPAN, spanLong, NEARBY_LIMIT)) {
                entities.add(new LSHotspotEntity(hotspot, offlineEntryKeys.get(hotspot.getUid())));
            }
            // Stored so later offline searches find them; this list keeps the server's order.
            database().LSHotspotDao().insertAll(entities);
            result.addAll(entities);
        } catch (IOException e) {
            Log.e(TAG, "Nearby query failed, searching stored hotspots:", e);
            // The box is centered on the device, passed as lat + 0.05, lng − spanLong/2, lat −
            // 0.05, lng + spanLong/2.
            for (LSHotspotEntity entity : database().LSHotspotDao().getNearbyHotspots(lat + NEARBY_SPAN / 2,
                    lng - spanLong / 2, lat - NEARBY_SPAN / 2, lng + spanLong / 2, "%", "%", NEARBY_LIMIT)) {
                float[] distance = new float[1];
                // Replaces the stored distance with meters from the current position, so the sort
                // ranks by distance from here.
                Location.distanceBetween(lat, lng, entity.getLatitude(), entity.getLongitude(), distance);
                entity.setDistance(distance[0]);
                result.add(entity);
            }
            Collections.sort(result, Comparator.comparingDouble(ILSHotspot::getDistance));
        }
        return result;
    }

    @Override
    public List<ILSHotspot> searchOfflineHotspots(String text) {
        return new ArrayList<>(database().LSHotspotDao().getSelectOfflineLSHotSpots("%" + text + "%"));
    }

    @Override
    public LSOfflineLocationEntity saveOfflineLocation(String name, double centerLat, double centerLong, double radius)
            throws IOException {
        // For a 5566 m radius, spanLat = 2 × 5566 / 111320 = 0.1°, so the box's half-height equals
        // the radius.
        double spanLat = 2 * radius / METERS_PER_DEGREE;
        double spanLong = longitudeSpan(spanLat, centerLat);
        // Limit 0 leaves the limit parameter out, so the server decides how many hotspots come
        // back; an IOException here leaves the database untouched.
        List<LSHotspot> hotspots = query(mClusterPath, centerLat, centerLong, spanLat, spanLong, 0);

        LSOfflineLocationEntity location = new LSOfflineLocationEntity(UUID.randomUUID().toString(), name,
                centerLat, centerLong, radius, hotspots.size(), spanLat, spanLong);
        List<LSHotspotEntity> entities = new ArrayList<>();
        for (LSHotspot hotspot : hotspots) {
            entities.add(new LSHotspotEntity(hotspot, location.getKey()));
        }
        AppDatabase db = database();
        db.LSOfflineLocationDao().insert(location);
        db.LSHotspotDao().insertAll(entities);
        return location;
    }

    @Override
    public List<LSOfflineLocationEntity> getOfflineLocations() {
        return database().LSOfflineLocationDao().loadLSOfflineLocations();
    }

    @Override
    public void renameOfflineLocation(String key, String name) {
        // The DAO method takes the new name first, then the key.
        database().LSOfflineLocationDao().updateLocationName(name, key);
    }

    @Override
    public void deleteOfflineLocation(String key) {
        database().LSOfflineLocationDao().deleteLSOfflineLocationEntity(key);
    }

    /**
     * Meridians converge, so a latitude span needs 1/cos(lat) times as many degrees of longitude;
     * near the poles this grows without bound.
     */
    private static double longitudeSpan(double spanLat, double lat) {
        return spanLat / Math.cos(Math.toRadians(lat));
    }

    /* Asks the server for the hotspots in the box around the center, nearest first. */
    private List<LSHotspot> query(String path, double lat, double lng, double spanLat, double spanLong, int limit)
            throws IOException {
        Uri.Builder uri = Uri.parse(mBaseUrl + path).buildUpon()
                .appendQueryParameter("sdkKey", mSdkKey)
                .appendQueryParameter("companyId", mCompanyId == null ? "" : mCompanyId)
                .appendQueryParameter("lat", String.valueOf(lat))
                .appendQueryParameter("long", String.valueOf(lng))
                .appendQueryParameter("spanLat", String.valueOf(spanLat))
                .appendQueryParameter("spanLong", String.valueOf(spanLong));
        if (limit > 0) {
            uri.appendQueryParameter("limit", String.valueOf(limit));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.build().toString()).openConnection();
        try {
            // Any status but 200, including other 2xx codes, is thrown as an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + path);
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                LSHotspot[] hotspots = new Gson().fromJson(reader, LSHotspot[].class);
                List<LSHotspot> list = new ArrayList<>();
                // Gson returns null for an empty body, which becomes an empty list here.
                if (hotspots != null) {
                    Collections.addAll(list, hotspots);
                }
                return list;
            }
        } finally {
            // Runs after try-with-resources has closed the reader, whether the read succeeded or
            // threw.
            connection.disconnect();
        }
    }
}
