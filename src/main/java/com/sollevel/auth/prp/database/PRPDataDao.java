/*
 * Room DAO over prp_data. It returns all rows for an SSID and method, or the distinct methods
 * stored for an SSID; both give empty lists when nothing matches.
 */
package com.sollevel.auth.prp.database;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PRPDataDao {
    String TABLE_NAME = "prp_data";

    @Query("select * from " + TABLE_NAME + " where ssid = :ssid and method = :authMethod")
    List<PRPData> getPRPData(String ssid, String authMethod);

    @Query("select distinct method from " + TABLE_NAME + " where ssid = :ssid")
    List<String> getAuthMethods(String ssid);
}
