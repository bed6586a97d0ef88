/*
 * Room entity for one prp_data row. It holds an integer key id, text fields ssid, uid, uid_type,
 * method and wildcard, and an integer blob_id.
 */
package com.sollevel.auth.prp.database;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = PRPDataDao.TABLE_NAME)
public class PRPData {

    @PrimaryKey
    @NonNull
    public int id;

    public String ssid;
    public String uid;
    public String uid_type;
    public String method;
    public String wildcard;
    public int blob_id;
}
