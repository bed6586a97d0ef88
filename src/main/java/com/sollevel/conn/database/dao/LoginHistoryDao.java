/*
 * Room data-access interface for the amionHistory table that LoginHistory rows map to. Inserts
 * replace any row with the same key, and the queries read, count or delete rows.
 */
package com.sollevel.conn.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.sollevel.conn.database.entity.LoginHistory;

import java.util.List;

@Dao
public interface LoginHistoryDao {

    String TABLE_NAME = "amionHistory";

    /**
     * REPLACE means a second insert with the same timestamp key overwrites the earlier row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertHistory(LoginHistory loginHistory);

    @Query("select * from " + TABLE_NAME)
    List<LoginHistory> getAll();

    @Query("select COUNT(*) from " + TABLE_NAME)
    int getAllCount();

    @Query("delete from " + TABLE_NAME)
    void nukeTable();

    /**
     * Deletes rows whose ttl is below the argument, so callers must pass a value on the same scale
     * as ttl.
     */
    @Query("delete from " + TABLE_NAME + " where ttl < :timestamp")
    void deleteExpiredEntries(long timestamp);

    @Query("delete from " + TABLE_NAME + " where errorCode = :errorCode")
    void deleteLowPrioErrorCodes(int errorCode);

    @Query("select * from " + TABLE_NAME + " where ssid = :ssid and authMethod =:authMethod ")
    List<LoginHistory> getLoginHistory(String ssid, String authMethod);
}
