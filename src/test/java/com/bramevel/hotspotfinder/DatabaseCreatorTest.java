/*
 * Checks that DatabaseCreator carries rows from a hand-built version-1 database into the version-2
 * schema. version1 writes the old tables and one location with one hotspot at the path AppDatabase
 * opens. assertMigratedToHomeAndH1 stamps version 1, closes the file and lets createDb upgrade it.
 * It then reads the result back through the DAOs. Both tests end with the same expectation, so the
 * second shows that the extra rows it adds, each holding a NULL or tied to a row holding one, are
 * not carried over.
 */
package com.bramevel.hotspotfinder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bramevel.db.entity.LSHotspotEntity;
import com.bramevel.db.entity.LSOfflineLocationEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseCreatorTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /* A version-1 database: the columns the migration copies, in its order. */
    private SQLiteDatabase version1() {
        // Opens the very file AppDatabase uses, so createDb later finds this old database instead
        // of creating a fresh one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(AppDatabase.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE LSOfflineLocation (key TEXT PRIMARY KEY, name TEXT, centerLat REAL, centerLong REAL,"
                + " radius REAL, size REAL, spanLat REAL, spanLong REAL)");
        // The foreign key with ON DELETE CASCADE and the named index below are part of the
        // version-1 shape the migration starts from.
        old.execSQL("CREATE TABLE LSHotspot (uid TEXT PRIMARY KEY, city TEXT, country TEXT, customerId TEXT,"
                + " macAddress TEXT, mapSearchName TEXT, mediaAccessType TEXT, offlineEntryKey TEXT REFERENCES"
                + " LSOfflineLocation(key) ON DELETE CASCADE, popId TEXT, providerName TEXT, region TEXT, siteAddress TEXT,"
                + " siteDescription TEXT, siteName TEXT, siteType TEXT, ssid TEXT, state TEXT, latitude REAL,"
                + " longitude REAL, zomGid INTEGER, distance REAL)");
        old.execSQL("CREATE INDEX index_LSHotspot_offlineEntryKey ON LSHotspot (offlineEntryKey)");
        // 'home' and its hotspot 'h1' are the rows every test expects after migrating; the hotspot
        // insert names only some columns, so the rest are NULL.
        old.execSQL("INSERT INTO LSOfflineLocation VALUES ('home', 'Casa', -23.56, -46.65, 1000, 2, 0.02, 0.02)");
        old.execSQL("INSERT INTO LSHotspot (uid, siteName, offlineEntryKey, latitude, longitude, zomGid, distance)"
                + " VALUES ('h1', 'Café', 'home', -23.561, -46.651, 0, 120)");
        return old;
    }

    /* Migrates the database to version 2 and checks that only 'home' and its hotspot 'h1' are there. */
    private void assertMigratedToHomeAndH1(SQLiteDatabase old) {
        // setVersion writes the schema version into the file header, so the opener sees an older
        // database and migrates it; the handle is closed so DatabaseCreator opens the file itself.
        old.setVersion(1);
        old.close();

        DatabaseCreator creator = new DatabaseCreator(app);
        creator.createDb();
        AppDatabase db = creator.getDatabase();

        // The rows are copied before createDb returns.
        assertEquals(0, tempTables(db));
        // Exactly one location remains, and its name 'Casa' shows that values were copied, not
        // only the key.
        List<LSOfflineLocationEntity> locations = db.LSOfflineLocationDao().loadLSOfflineLocations();
        assertEquals(1, locations.size());
        assertEquals("Casa", locations.get(0).getName());
        // Exactly one hotspot remains, h1, still linked to 'home' through offlineEntryKey.
        List<LSHotspotEntity> hotspots = db.LSHotspotDao().loadAllLSHotspots();
        assertEquals(1, hotspots.size());
        assertEquals("h1", hotspots.get(0).getUid());
        assertEquals("home", hotspots.get(0).getofflineEntryKey());
    }

    @Test
    public void migrationFromVersion1KeepsTheRows() {
        assertMigratedToHomeAndH1(version1());
    }

    @Test
    public void migrationFromVersion1LeavesOutRowsWithNullsInRequiredColumns() {
        SQLiteDatabase old = version1();
        // 'away' has a NULL radius, h2 belongs to 'home' but has a NULL distance, and h3 belongs
        // to 'away'; the shared assertions require all three to be gone.
        old.execSQL("INSERT INTO LSOfflineLocation VALUES ('away', 'Longe', -22.9, -43.2, NULL, 2, 0.02, 0.02)");
        old.execSQL("INSERT INTO LSHotspot (uid, offlineEntryKey, latitude, longitude, zomGid, distance)"
                + " VALUES ('h2', 'home', -23.562, -46.652, 0, NULL)");
        old.execSQL("INSERT INTO LSHotspot (uid, offlineEntryKey, latitude, longitude, zomGid, distance)"
                + " VALUES ('h3', 'away', -22.9, -43.2, 0, 10)");

        assertMigratedToHomeAndH1(old);
    }

    /**
     * Counts schema entries whose name ends in Temp, using LIKE '%Temp'; zero means no such table
     * or index was left behind by the migration.
     */
    private static int tempTables(AppDatabase db) {
        try (Cursor cursor = db.query("SELECT name FROM sqlite_master WHERE name LIKE '%Temp'", null)) {
            return cursor.getCount();
        }
    }
}
