/*
 * Room database whose only table is LoginHistory at schema version 2; Room generates the
 * implementation, and callers reach the table through getLoginHistoryDao.
 */
package com.sollevel.conn.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.sollevel.conn.database.dao.LoginHistoryDao;
import com.sollevel.conn.database.entity.LoginHistory;

@Database(entities = {LoginHistory.class}, version = 2)
public abstract class LoginHistoryDatabase extends RoomDatabase {

    public static final String DATABASE_NAME = "login-history.db";

    public abstract LoginHistoryDao getLoginHistoryDao();
}
