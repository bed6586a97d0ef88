/*
 * Stores certificates, with issuer, subject and user-name text, in a SQLite table and takes all of
 * its SQL from a per-version schema table. The version given at construction picks a row of
 * mSchemaTable through getSchemaIdx. getDbSchemaTableEntry then returns that row's create
 * statement, insert statement, column list, delete clause or drop statement. OpenHelper runs the
 * create statement when the database is first made. insert, query, delete and destroy then work on
 * the helper's database, each holding the instance lock. Rows come back as CertDbBaseVersion
 * objects built by CertDbFactory for the same version, and delete finds its targets through query.
 */
package com.sollevel.cert;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.sollevel.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CertificateDb {

    private static final String TAG = "OM.CertificateDb";
    /**
     * Chooses the schema row and, through its ordinal, the version number handed to
     * SQLiteOpenHelper.
     */
    private CertDbFactory.CM_DB_VERSION mDbVersion = CertDbFactory.CM_DB_VERSION.VERSION_INVALID; 

    /**
     * Column array indicates schema 
     * Also used as index to create, insert etc...
     */
    private static final int CREATE = 0;
    private static final int INSERT = 1;
    private static final int SELECT = 2;
    private static final int DELETE = 3;
    private static final int DESTROY = 4;

    protected static final String SP = " ";

    // Schema Table Name
    private String mTableName = "om_cert_table";

    // Wild Card For Query
    private static final String queryAll = "issued_by like '%'";

    /**
     * Database file name given to OpenHelper; the protected constructor can replace it.
     */
    private String mDbName = "cert.db";
    private OpenHelper mOpenHelper = null;
    private Context mContext = null;
    /**
     * Insert statement compiled on the first insert and reused by every later one.
     */
    private SQLiteStatement mInsert = null;

    /**
     * Rows are selected by getSchemaIdx and columns by CREATE through DESTROY. The strings are
     * built from mTableName's initial value when the instance is created, so the protected
     * constructor must pass a schema that already names its own table.
     */
    private String[][] mSchemaTable = {
        // Version 1
        {
            "create table " + mTableName + " (" + 
                "id integer primary key autoincrement, " + 
                "issued_by text, " + 
                "issued_to text, " + 
                "uname text, " + 
                "cert blob)", // close create table

            "insert into " + mTableName + " (" + 
                "issued_by, " + 
                "issued_to, " + 
                "uname, " + 
                "cert) " + 
                "values (?,?,?,?)", // close insert

            "id," + 
            "issued_by," + 
            "issued_to," + 
            "uname," + 
            "cert", // list of columns

            "id=", // Row ID where clause

            "drop table " + mTableName // destroy table statement
        }, // close Version 1
    }; // Close schema array

    private static CertificateDb sCertificateDb = null;

    public CertificateDb(Context context, CertDbFactory.CM_DB_VERSION version) {
        Entry("CertificateDb(): ");
        mContext = context;
        mDbVersion = version;
        // The helper is only constructed here; the file is opened and onCreate runs later, on the
        // first getReadableDatabase or getWritableDatabase call.
        mOpenHelper = new OpenHelper(mContext, mDbName, null, mDbVersion.ordinal());
        Exit("CertificateDb(): ");
    }

    /**
     * Lets a subclass reuse the same insert, query, delete and destroy logic with its own file,
     * table and schema strings laid out like mSchemaTable.
     */
    protected CertificateDb(
            Context context, 
            String tableName,
            String certDb,
            String[][] schemaTable,
            CertDbFactory.CM_DB_VERSION version) {
        Entry("CertificateDb(): ");
        mContext = context;
        mTableName = tableName;
        mDbName = certDb;
        mSchemaTable = schemaTable;
        mDbVersion = version;
        mOpenHelper = new OpenHelper(mContext, mDbName, null, mDbVersion.ordinal());
        Exit("CertificateDb(): ");
    }

    protected static void Entry(String function) {
        Log.d(TAG, function + "Entry");
    }

    protected static void Entry(String function, String params) {
        Log.d(TAG, function + "Entry: " + params);
    }

    protected static void Exit(String function) {
        Log.d(TAG, function + "Exit");
    }

    protected static void Exit(String function, String returnValue) {
        Log.d(TAG, function + "Exit: " + returnValue);
    }

    protected static void Error(String function, String error) {
        Log.e(TAG, function + error);
    }

    protected static void Debug(String function, String message) {
        Log.d(TAG, function + message);
    }

    /**
     * Maps the version to a mSchemaTable row: VERSION_1 gives 0, and every other value gives -1,
     * which getDbSchemaTableEntry rejects.
     */
    private int getSchemaIdx() {
        int idx = -1;

        switch (mDbVersion) {
            case VERSION_1: {
                idx = 0;
                Debug("getSchemaIdx: ", "Version 1 schema");
                break;
            }

            case VERSION_INVALID: 
            default: {
                idx = -1;
                Debug("getSchemaIdx: ", "Invalid schema version");
                break;
            }
        } // close switch
         
        return idx;
    }

    private String getDbSchemaTableEntry(int type) {
        int idx = 0;
        String execStr = null;

        Entry("getDbExecStr(): ");
        idx = getSchemaIdx();
        Debug("getDbExecStr(): ", "Type: " + type);
        Debug("getDbExecStr(): ", "Index: " + idx);

        // A version with no schema row fails loudly here instead of indexing mSchemaTable with -1.
        if ((idx < 0)) {
            Exit("getDbExecStr(): ", "Index is invalid");
            throw new RuntimeException("Index is invalid");
        }

        // Type must be one of the five statement slots, 0 to 4.
        if ((type < CREATE) || (type > DESTROY)) {
            Exit("getDbExecStr(): ", "Type is invalid");
            throw new RuntimeException("Type is invalid");
        }

        // For example, VERSION_1 with INSERT gives index 0 and slot 1, the "insert into ... values
        // (?,?,?,?)" statement.
        execStr = mSchemaTable[idx][type];
        Exit("getDbExecStr(): ", "Exec String: " + execStr);
        return execStr;
    }

    /**
     * Splits the comma-separated SELECT entry into column names. For VERSION_1,
     * "id,issued_by,issued_to,uname,cert" gives five names, in the order query reads them by
     * position.
     */
    private String[] getColumns(String execs) {
        // Array list that holds the columns
        List<String> columns = new ArrayList <String> ();
        Scanner scanner = new Scanner(execs).useDelimiter(",");

        Entry("getColumns(): ");
        while (scanner.hasNext()) {
            columns.add(scanner.next());
        }

        scanner.close();

        String[] col = new String[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            col[i] = columns.get(i);
            Debug("getColumns(): ", "Adding column: " + col[i]);
        }

        Exit("getColumns(): ");
        return col;
    }

    /**
     * These three helpers each fetch the writable database again; SQLiteOpenHelper hands back the
     * same open database, so begin, success and end apply to one transaction.
     */
    private void beginDbTransaction() {
        Entry("beginDbTransaction(): ");
        mOpenHelper.getWritableDatabase().beginTransaction();
        Exit("beginDbTransaction(): ");
    }

    private void endDbTransaction() {
        Entry("endDbTransaction(): ");
        mOpenHelper.getWritableDatabase().endTransaction();
        Exit("endDbTransaction(): ");
    }

    private void successfulDbTransaction() {
        Entry("successfulDbTransaction(): ");
        mOpenHelper.getWritableDatabase().setTransactionSuccessful();
        Exit("successfulDbTransaction(): ");
    }

    /**
     * Returns true only when the row was written and committed; every failure path returns false.
     */
    public synchronized boolean insert(CertDbBaseVersion db) {
        Entry("insert(): ");
        Debug("insert(): ", db.toString());

        try {
            // Begun before the statement is compiled, so the finally below always has a
            // transaction to end, also when compiling fails.
            beginDbTransaction();
            if (mInsert == null) {
                Debug("insert(): ", "Getting writable db");
                mInsert = mOpenHelper.getWritableDatabase().compileStatement(getDbSchemaTableEntry(INSERT));
            }
            
            // The record fills the four placeholders of the insert statement in issued_by,
            // issued_to, uname, cert order.
            db.bind(mInsert);

            // executeInsert returns the new row id, or -1 on failure.
            if ((mInsert.executeInsert()) < 0) {
                Exit("insert(): ", "Insertion failed");
                // The transaction is left unmarked, so the endDbTransaction call in finally rolls
                // it back.
                return false;
            }

            successfulDbTransaction();
        } catch (SQLiteException e) {
            Error("insert(): ", e.getMessage());
            e.printStackTrace();
            Error("insert(): ", "SQLite Exception");
            return false;
        } catch (RuntimeException e) {
             Error("insert(): ", e.getMessage());
             e.printStackTrace();
             Error("insert(): ", "Runtime exception");
             return false;
        } finally {
            endDbTransaction();
        }

        Exit("insert(): ");
        return true;
    }

    /**
     * Returns every stored certificate as version-specific records, or an empty list if SQLite
     * fails.
     */
    public synchronized CertDbVersionedList query() {
        Cursor cursor = null;
        CertDbBaseVersion db = null;
        CertDbVersionedList list = new CertDbVersionedList();

        Entry("query(): ");
        try {
            // The first argument asks for distinct rows. The where clause "issued_by like '%'"
            // matches every row whose issued_by is not NULL, because NULL LIKE '%' is not true in
            // SQL.
            cursor = mOpenHelper.getReadableDatabase().query(
                    true,
                    mTableName,
                    getColumns(getDbSchemaTableEntry(SELECT)),
                    queryAll,
                    null,
                    null,
                    null,
                    null,
                    null);

            while (cursor.moveToNext()) {
                // The column positions follow the SELECT list: 0 id, 1 issued_by, 2 issued_to, 3
                // uname, 4 cert.
                db = CertDbFactory.getDb(
                        mDbVersion,
                        cursor.getLong(0),
                        cursor.getString(1),
                        cursor.getString(2),
                        cursor.getString(3),
                        cursor.getBlob(4));

                // Not caught below, so it reaches the caller after the finally block closes the
                // cursor.
                if (db == null) {
                    throw new RuntimeException(
                            "query(): Failed to generate Cert DB, version: " + mDbVersion);
                }

                Debug("query(): ", "Adding: " + db.toString());
                list.add(db);
            }
        } catch (SQLiteException e) {
            Error("query(): ", e.getMessage());
            e.printStackTrace();
            Exit("query(): ", "SQLite Exception");
            // Drops any rows already collected so that callers see either a full result or none.
            list.clear();
            return list;
        } finally {
            // The cursor stays null if the query itself threw, so it is closed only when it was
            // opened.
            if (cursor != null) {
                Debug("query(): ", "Closing cursor");
                cursor.close();
            }
        }

        Exit("query(): ");
        return list;
    }

    /**
     * Deletes every stored row whose certificate bytes equal those of the given record; the other
     * fields are not compared.
     */
    public void delete(CertDbBaseVersion db) {
        synchronized(this) {
            Entry("delete(): ");
            CertDbVersionedList list = null;
            long row = 0;
            int removed = 0;

            // query is synchronized as well, but Java monitors are reentrant, so calling it while
            // holding this lock does not block.
            list = query();
            for (CertDbBaseVersion data: list) {
                // Arrays.equals compares contents, so a separately built copy of the same
                // certificate still matches.
                if (Arrays.equals(db.getCert(), data.getCert())) {
                    row = data.getRow();
                    // The where clause becomes, for example, "id=7" for the row whose id is 7.
                    removed = mOpenHelper.getWritableDatabase().delete(
                            mTableName,
                            getDbSchemaTableEntry(DELETE) + row,
                            null); 
                }
            }
            // removed holds the count from the last matching delete only, not a running total.
            Exit("delete(): ", "Removed: " + removed);
        }
    }

    /**
     * Drops the whole table and its data; the file itself remains.
     */
    public synchronized void destroy() {
        Entry("destroy(): ");
        mOpenHelper.getWritableDatabase().execSQL(getDbSchemaTableEntry(DESTROY));
        Exit("destroy(): ");
    }

    private class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Called only when the database file is first created. A failure is logged and swallowed,
         * so the table may then be missing when later calls run.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            Entry("OpenHelper.onCreate(): ");
            try {
                db.execSQL(getDbSchemaTableEntry(CREATE));
            } catch (SQLiteException e) {
                Error("OpenHelper.onCreate(): ", e.getMessage());
                e.printStackTrace();
                Error("OpenHelper.onCreate(): ", "SQLite Exception");
            } finally {
                Exit("OpenHelper.onCreate(): ");
            }
        }

        /**
         * Only logs the version change; the table and its rows are left as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Entry("OpenHelper.onUpgrade(): ", String.format("Entry: from %d to %d", oldVersion, newVersion)); 
            Exit("OpenHelper.onUpgrade(): ");
        }

    }
}
