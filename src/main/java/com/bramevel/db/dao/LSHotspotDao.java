/*
 * Room queries on LSHotspot: uid-keyed upsert, full reads, a bounding-box filter and a text
 * search.
 */
package com.bramevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bramevel.db.entity.LSHotspotEntity;

import java.util.List;

/************************************************************************
 * The data access object interface to talk to the LSHotspotEntity
 * table.
 ************************************************************************/
@Dao
public interface LSHotspotDao {
    @Query("select * FROM LSHotspot")
    List<LSHotspotEntity> loadAllLSHotspots();

    /**
     * A row with an existing uid is replaced whole.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<LSHotspotEntity> hotspots);

    @Query("select * from LSHotspot")
    List<LSHotspotEntity> loadLSHotspot();

    /**
     * Bounds are strict with leftLat the larger latitude: leftLat 40.8, rightLat 40.6, leftLong
     * -74.1, rightLong -73.9 keeps a point at 40.7, -74.0; both type arguments are LIKE patterns.
     */
    @Query("select * from LSHotspot "
            + "WHERE latitude < :leftLat AND longitude > :leftLong AND latitude > :rightLat AND longitude < :rightLong AND mediaAccessType LIKE :mediaAccessType AND siteType LIKE :siteType LIMIT :limit")
    List<LSHotspotEntity> getNearbyHotspots(double leftLat, double leftLong, double rightLat, double rightLong,
                                            String mediaAccessType,
                                            String siteType, int limit);

    /**
     * One pattern is tried on five columns, so "%cafe%" matches a hotspot whose city or site name
     * contains it.
     */
    @Query("select * FROM LSHotspot "
            + "WHERE ssid LIKE :search OR mapSearchName LIKE :search OR siteName LIKE :search OR city LIKE :search OR siteAddress LIKE :search")
    List<LSHotspotEntity> getSelectOfflineLSHotSpots(String search);
}
