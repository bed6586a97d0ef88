package com.bramevel.hotspotfinder;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.bramevel.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

/************************************************************************
 * The class in charge of creating the DB instance by making sure 
 * that any operation (insert/update/delete) to it is not performed 
 * before it gets created.
 ************************************************************************/
class DatabaseCreator {	
    private static final String TAG = "DatabaseCreator";

    private DatabaseCreator mInstance;
    private AppDatabase mDb;

    /* Android context used to build the database. */
    private Context mContext;

    /**
     * Starts true. The first createDb call flips it, so only that call builds the database. Other
     * calls return at once, even while the build is still running.
     */
    private final AtomicBoolean mInitializing = new AtomicBoolean(true);

    /********************************************************************
     * Constructs the database creator.
     *******************************************************************/
    DatabaseCreator(Context context) {
        // The context is used only when createDb builds the database.
        mContext = context;
    }

    /********************************************************************
     * This method should be called from a thread that is not
     * the UI thread.
     *******************************************************************/
    void createDb() {
        Log.d(TAG, "Creating DB from " + Thread.currentThread().getName());

        if (!mInitializing.compareAndSet(true, false)) {
            return;
        }

        // Both tables are rebuilt by renaming the old table, creating the new one, and then
        // copying the rows. Room checks the resulting schema against the entities, so these CREATE
        // statements must match them exactly.
        final Migration MIGRATION_1_2 = new Migration(1, 2) {
            @Override
            public void migrate(final SupportSQLiteDatabase database) {

                // LSOfflineLocation is recreated before LSHotspot because the new LSHotspot
                // references it.
                try {
                    Log.i(TAG, "Migration started from 1 to 2");

                    //step 1
                    database.execSQL("ALTER TABLE LSOfflineLocation RENAME TO LSOfflineLocationTemp");
                    Log.i(TAG, "Rename table to LSOfflineLocationTemp");

                    //step 2
                    database.execSQL("CREATE TABLE IF NOT EXISTS LSOfflineLocation ("
                            + "'key' TEXT NOT NULL,"
                            + "'name' TEXT,"
                            + "'centerLat' REAL NOT NULL,"
                            + "'centerLong' REAL NOT NULL,"
                            + "'radius' REAL NOT NULL,"
                            + "'size' REAL NOT NULL,"
                            + "'spanLat' REAL NOT NULL,"
                            + "'spanLong' REAL NOT NULL,"
                            + "Primary Key ('key'))");
                    Log.i(TAG, "Create data to LSOfflineLocationTemp");

                    //step 3
                    database.execSQL("ALTER TABLE LSHotspot RENAME TO LSHotspotTemp");
                    // The renamed table keeps its index under the old name, and index names are
                    // shared across the schema. That is why the index is dropped here before step
                    // 6 recreates it.
                    Log.i(TAG, "Rename table to LSHotspotTemp");

                    //step 4
                    database.execSQL("DROP INDEX index_LSHotspot_offlineEntryKey");
                    Log.i(TAG, "Deleted index");

                    //step 5
                    database.execSQL("CREATE TABLE IF NOT EXISTS LSHotspot ("
                            + "'uid' TEXT NOT NULL,"
                            + "'city' TEXT,"
                            + "'country' TEXT ,"
                            + "'customerId' TEXT,"
                            + "'macAddress' TEXT ,"
                            + "'mapSearchName' TEXT,"
                            + "'mediaAccessType' TEXT,"
                            + "'offlineEntryKey' TEXT ,"
                            + "'popId' TEXT,"
                            + "'providerName' TEXT,"
                            + "'region' TEXT,"
                            + "'siteAddress' TEXT ,"
                            + "'siteDescription' TEXT,"
                            + "'siteName' TEXT,"
                            + "'siteType' TEXT ,"
                            + "'ssid' TEXT,"
                            + "'state' TEXT,"
                            + "'latitude' REAL NOT NULL ,"
                            + "'longitude' REAL NOT NULL,"
                            + "'zomGid' INTEGER NOT NULL,"
                            + "'distance' REAL NOT NULL,"
                            + "Primary Key ('uid'),"
                            + "Foreign Key ('offlineEntryKey') REFERENCES LSOfflineLocation('key')"
                            + "ON UPDATE NO ACTION ON DELETE CASCADE)");
                    Log.i(TAG, "Create data to LSHotspot");

                    //step 6
                    database.execSQL("CREATE INDEX index_LSHotspot_offlineEntryKey ON LSHotspot (`offlineEntryKey`)");

                    // Steps 7 to 10 copy the rows within this migration, before Room opens the
                    // database.
                    migrateData(database);
                } catch (Exception e) {
                    // The exception is logged and rethrown, so Room rolls the whole migration
                    // back and the database stays at version 1 with its rows.
                    Log.e(TAG, "Migration failed from 1 to 2 :" + e);
                    throw e;
                }
            }
        };

        // allowMainThreadQueries lets DAO calls run on the UI thread without Room's check.
        AppDatabase db = Room
                .databaseBuilder(mContext, AppDatabase.class, AppDatabase.DATABASE_NAME)
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2)
                .build();

        Log.i(TAG, "DB was populated in thread " + Thread.currentThread().getName());

        // mDb is assigned before the warm-up count below, which is the first query and so opens
        // the file and runs any migration.
        mDb = db;

        // Warm up the DB.
        mDb.LSOfflineLocationDao().getLSOfflineLocationCount();
    }

    /**
     * Copies rows from the temp tables into the new tables and drops the temps. Offline locations
     * are copied first so that hotspot keys have rows to reference.
     */
    private void migrateData(final SupportSQLiteDatabase database) {
        //step 7
        database.execSQL("INSERT INTO LSOfflineLocation ('key',"
                + "'name',"
                + "'centerLat',"
                + "'centerLong',"
                + "'radius' ,"
                + "'size' ,"
                + "'spanLat',"
                + "'spanLong') SELECT * FROM LSOfflineLocationTemp "
                + "WHERE `key` IS NOT NULL AND "
                + "`centerLat` IS NOT NULL AND "
                + "`centerLong` IS NOT NULL AND "
                + "`radius` IS NOT NULL AND "
                + "`size` IS NOT NULL AND "
                + "`spanLat` IS NOT NULL AND "
                + "`spanLong` IS NOT NULL");
        Log.i(TAG, "Inserted data to LSOfflineLocation");

        //step 8
        database.execSQL("DROP TABLE LSOfflineLocationTemp");
        // Step 9 also uses SELECT *, so LSHotspotTemp's column order must match
        // the list that follows.
        Log.i(TAG, "Drop table LSOfflineLocationTemp");

        //step 9
        // A hotspot whose offline location was not copied is left out with it, as the cascade
        // would delete it.
        database.execSQL("INSERT INTO LSHotspot ('uid',"
                + "'city',"
                + "'country',"
                + "'customerId',"
                + "'macAddress' ,"
                + "'mapSearchName',"
                + "'mediaAccessType',"
                + "'offlineEntryKey' ,"
                + "'popId',"
                + "'providerName',"
                + "'region',"
                + "'siteAddress' ,"
                + "'siteDescription',"
                + "'siteName',"
                + "'siteType' ,"
                + "'ssid',"
                + "'state',"
                + "'latitude' ,"
                + "'longitude',"
                + "'zomGid' ,"
                + "'distance') SELECT * FROM LSHotspotTemp "
                + "WHERE `uid` IS NOT NULL AND "
                + "`latitude` IS NOT NULL AND "
                + "`longitude` IS NOT NULL AND "
                + "`zomGid` IS NOT NULL AND "
                + "`distance` IS NOT NULL AND "
                + "(`offlineEntryKey` IS NULL OR `offlineEntryKey` IN (SELECT `key` FROM LSOfflineLocation))");
        Log.i(TAG, "Inserted data to LSHotspot");

        //step 10
        database.execSQL("DROP TABLE LSHotspotTemp");
        Log.i(TAG, "LSHotspotTemp Deleted");

        Log.i(TAG, "Migration completed from 1 to 2");
    }

    /********************************************************************
     * Finished the creation of DB and DAO classes and no operation
     * (insert/update/delete) can be performed unless creation of
     * DB is done.
     *
     * @return The DB instance or null if not yet created.
     *******************************************************************/
    @Nullable
    AppDatabase getDatabase() {
        // Returns null until createDb has finished building the database.
        return mDb;
    }
}
