/*
 * Opens a Room database over an existing auth sqlite file that Config locates, and shares it
 * through one lazily built instance. The first getInstance call runs the constructor, which keeps
 * the context and calls loadDB. loadDB builds AuthDatabase only when the file is found and exists.
 * Otherwise getDb returns null.
 */
package com.sollevel.auth.prp.database;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.room.Room;

import com.sollevel.data.Config;
import com.sollevel.data.OMFilename;
import com.sollevel.util.StringUtil;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthDatabaseCreator {
    private static final String TAG = "SMC.AuthDatabaseCreator";
    private static final String DATABASE_NAME = "IpassAuth";
    private static final String DATABASE_EXTN = "sqlite";

    /**
     * Starts true and is flipped once by the constructor, so each new instance runs loadDB exactly
     * once.
     */
    private final AtomicBoolean mInitializing = new AtomicBoolean(true);
    private AuthDatabase mDb;
    /**
     * Static, so it keeps the context of whichever call built the single instance.
     */
    private static Context mContext;
    private static AuthDatabaseCreator mInstance;

    private AuthDatabaseCreator(Context context) {
        mContext = context;
        if (!mInitializing.compareAndSet(true, false))
            return;
        loadDB();
    }

    public void loadDB() {
        String dbPath = getDbPath(mContext);
        if (!StringUtil.isNullOrEmpty(dbPath)) {
            // The absolute path is passed as the database name, so Room opens that file in place.
            // allowMainThreadQueries lets DAO calls run on the UI thread.
            mDb = Room.databaseBuilder(mContext, AuthDatabase.class, dbPath)
                    .allowMainThreadQueries()
                    .build();
        } else {
            mDb = null;
        }
    }

    private String getDbPath(Context context) {
        File dbFile = Config.getInstance(context).findConfigFile(
                new Config.EnumFileLocation[] {
                        Config.EnumFileLocation.AppProfile_Custom,
                        Config.EnumFileLocation.AppProfile
                },
                new OMFilename(DATABASE_NAME, DATABASE_EXTN));

        // Null both when nothing is found and when the file is absent, so loadDB never opens a
        // path that is not there.
        return (dbFile == null || !dbFile.exists()) ? null : dbFile.getAbsolutePath();
    }

    public static synchronized AuthDatabaseCreator getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AuthDatabaseCreator(context);
        }
        return mInstance;
    }

    @Nullable
    public AuthDatabase getDb() {
        return mDb;
    }
}
