/*
 * Room queries on LSOfflineLocation: upserts keyed on key, a row count, reads, deletion and
 * renaming by key.
 */
package com.bramevel.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.bramevel.db.entity.LSOfflineLocationEntity;

import java.util.List;

@Dao
public interface LSOfflineLocationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LSOfflineLocationEntity location);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<LSOfflineLocationEntity> locations);

    /**
     * Counts rows; the database creator also calls it to open the database file.
     */
    @Query("select COUNT(*) from LSOfflineLocation")
    int getLSOfflineLocationCount();

    @Query("SELECT * FROM LSOfflineLocation")
    List<LSOfflineLocationEntity> loadLSOfflineLocations();

    /**
     * The cascade declared on LSHotspot.offlineEntryKey also removes that location's hotspots.
     */
    @Query("DELETE FROM LSOfflineLocation WHERE Key= :key")
    void deleteLSOfflineLocationEntity(String key);

    /**
     * Only name changes; an unknown key updates nothing.
     */
    @Query("UPDATE LSOfflineLocation SET name = :updatedName WHERE Key = :key")
    void updateLocationName(String updatedName,String key);
}
