/*
 * Room DAO returning one prp_config row's blob_val by blob_id, or null when no row matches.
 */
package com.sollevel.auth.prp.database;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public interface PRPBlobDao {
    String TABLE_NAME = "prp_config";

    @Query("select blob_val from " + TABLE_NAME + " where blob_id = :id")
    String getBlobVal(int id);
}
