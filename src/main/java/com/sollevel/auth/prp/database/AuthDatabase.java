/*
 * Room database, schema version 1, holding the prp_data and prp_config tables and handing out one
 * DAO for each.
 */
package com.sollevel.auth.prp.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = {PRPData.class, PRPBlobData.class}, version = 1)
public abstract class AuthDatabase extends RoomDatabase {
    public abstract PRPDataDao getPRPDataDao();
    public abstract PRPBlobDao getPRPBlobDao();
}
