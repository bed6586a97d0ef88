/*
 * Tests two stores: the PRP database, which is opened from a SQLite file placed in the app's
 * "profile" directory, and the Room login-history database. The PRP file is built with raw SQL
 * before loadDB because getDb is expected to return null until the file exists and is loaded. The
 * history part checks insertion, replacement of a row with the same ssid and method, the count,
 * expiry and the schema version.
 */
package com.sollevel.auth.prp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;

import com.sollevel.conn.database.LoginHistoryDatabase;
import com.sollevel.conn.database.dao.LoginHistoryDao;
import com.sollevel.conn.database.entity.LoginHistory;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthStoresTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prpStoreAndLoginHistoryWriteReadAndReplaceRows() {
        // the PRP store opens only once the profile holds its file
        AuthDatabaseCreator creator = AuthDatabaseCreator.getInstance(context);
        assertNull(creator.getDb());
        SQLiteDatabase file = SQLiteDatabase.openOrCreateDatabase(
                new File(context.getDir("profile", Context.MODE_PRIVATE), "IpassAuth.sqlite"), null);
        // Table and column names are laid out for the store's DAOs to read; id and blob_id are the
        // primary keys.
        file.execSQL("CREATE TABLE prp_data (id INTEGER NOT NULL, ssid TEXT, uid TEXT, uid_type TEXT, method TEXT,"
                + " wildcard TEXT, blob_id INTEGER NOT NULL, PRIMARY KEY(id))");
        file.execSQL("CREATE TABLE prp_config (blob_id INTEGER NOT NULL, blob_val TEXT, PRIMARY KEY(blob_id))");
        // Rows 1 and 3 share Cafe and PRP1, so getPRPData is expected to return two rows, and
        // getAuthMethods to list each method once in first-seen order.
        file.execSQL("INSERT INTO prp_data VALUES (1, 'Cafe', 'u1', 'mac', 'PRP1', '0', 5),"
                + " (2, 'Cafe', 'u2', 'mac', 'FLT1', '0', 6), (3, 'Cafe', 'u3', 'mac', 'PRP1', '1', 5)");
        file.execSQL("INSERT INTO prp_config VALUES (5, '<prp/>')");
        // The file is closed before loadDB opens it through the store.
        file.close();
        creator.loadDB();
        AuthDatabase auth = creator.getDb();
        assertEquals(2, auth.getPRPDataDao().getPRPData("Cafe", "PRP1").size());
        assertEquals(Arrays.asList("PRP1", "FLT1"), auth.getPRPDataDao().getAuthMethods("Cafe"));
        assertEquals("<prp/>", auth.getPRPBlobDao().getBlobVal(5));
        // Blob 6 is referenced by row 2 but has no prp_config row, so the lookup gives null.
        assertNull(auth.getPRPBlobDao().getBlobVal(6));
        auth.close();

        LoginHistoryDatabase history = Room.databaseBuilder(context, LoginHistoryDatabase.class,
                LoginHistoryDatabase.DATABASE_NAME).allowMainThreadQueries().build();
        LoginHistoryDao dao = history.getLoginHistoryDao();
        dao.insertHistory(new LoginHistory("Cafe", "FLT1", 1000, 5000, 0, "c", "k"));
        // Same ssid and method as the previous row: the count staying at 2 and error code 17 show
        // that this insert replaced the first row.
        dao.insertHistory(new LoginHistory("Cafe", "FLT1", 1000, 9000, 17, "c", "k"));
        dao.insertHistory(new LoginHistory("Hotel", "CG", 2000, 3000, 0, null, null));
        assertEquals(2, dao.getAllCount());
        assertEquals(17, dao.getLoginHistory("Cafe", "FLT1").get(0).getErrorCode());
        // With threshold 4000, the Hotel row whose fourth value is 3000 is expected to be removed,
        // while the Cafe row with 9000 stays.
        dao.deleteExpiredEntries(4000);
        assertEquals(1, dao.getAll().size());
        assertEquals(2, history.getOpenHelper().getReadableDatabase().getVersion());
        history.close();
    }
}
