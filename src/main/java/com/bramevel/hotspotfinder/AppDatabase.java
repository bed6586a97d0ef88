/*
 * Room database holding the hotspot and offline-location tables and handing out one DAO for each.
 */
package com.bramevel.hotspotfinder;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.bramevel.db.dao.LSHotspotDao;
import com.bramevel.db.dao.LSOfflineLocationDao;
import com.bramevel.db.entity.LSHotspotEntity;
import com.bramevel.db.entity.LSOfflineLocationEntity;

/************************************************************************
 * The base class which binds all the DAOs to the DB instance.
 ************************************************************************/
@Database(entities = {LSHotspotEntity.class, LSOfflineLocationEntity.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {
    public abstract LSHotspotDao LSHotspotDao();

    public abstract LSOfflineLocationDao LSOfflineLocationDao();

    // File name of the database on the device; DatabaseCreator builds it with a migration from
    // version 1 to this version 2.
    static final String DATABASE_NAME = "location-service-db";

}
