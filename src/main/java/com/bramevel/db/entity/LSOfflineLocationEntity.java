/*
 * Room row of the LSOfflineLocation table describing one saved area. With no setters, Room builds
 * rows through the constructor and the values never change afterwards, so renaming is done by a
 * DAO update.
 */
package com.bramevel.db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/************************************************************************
 * An area saved for offline use; its hotspots reference it by key.
 ************************************************************************/
@Entity(tableName = "LSOfflineLocation")
public class LSOfflineLocationEntity {
    /**
     * A random UUID string from saveOfflineLocation; stored hotspots carry it as their offline
     * entry key.
     */
    @NonNull
    @PrimaryKey
    private String key;
    private String name;
    private double centerLat;
    private double centerLong;
    private double radius;
    /**
     * Count of hotspots the server returned when the area was saved.
     */
    private double size;
    /**
     * Full box height in degrees, 2 × radius / 111320, so a 5566 m radius gives 0.1.
     */
    private double spanLat;
    private double spanLong;

    public LSOfflineLocationEntity(@NonNull String key, String name, double centerLat, double centerLong,
                                   double radius, double size, double spanLat, double spanLong) {
        this.key = key;
        this.name = name;
        this.centerLat = centerLat;
        this.centerLong = centerLong;
        this.radius = radius;
        this.size = size;
        this.spanLat = spanLat;
        this.spanLong = spanLong;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public double getCenterLat() {
        return centerLat;
    }

    public double getCenterLong() {
        return centerLong;
    }

    public double getRadius() {
        return radius;
    }

    public double getSize() {
        return size;
    }

    public double getSpanLat() {
        return spanLat;
    }

    public double getSpanLong() {
        return spanLong;
    }
}
