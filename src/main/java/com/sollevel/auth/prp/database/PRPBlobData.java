/*
 * Room entity for a prp_config row: an integer blob_id key and its text blob_val.
 */
package com.sollevel.auth.prp.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = PRPBlobDao.TABLE_NAME)
public class PRPBlobData {

    @PrimaryKey
    @NonNull
    public int blob_id;

    public String blob_val;
}
