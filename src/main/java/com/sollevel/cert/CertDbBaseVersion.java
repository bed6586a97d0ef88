/*
 * Immutable row of a version 1 certificate db, made by CertDbFactory.getDb. bind writes it into
 * that schema's insert, which leaves id to SQLite, so the row id is only read back and printed.
 */
package com.sollevel.cert;

import android.database.sqlite.SQLiteStatement;

/**
 * One row of a certificate db in the version 1 schema: id, issued_by, issued_to, uname, cert.
 */
public class CertDbBaseVersion {
    private final long mRow;
    private final String mIssuedBy;
    private final String mIssuedTo;
    private final String mUname;
    private final byte[] mCert;

    CertDbBaseVersion(long row, String issuedBy, String issuedTo, String uname, byte[] cert) {
        mRow = row;
        mIssuedBy = issuedBy;
        mIssuedTo = issuedTo;
        mUname = uname;
        mCert = cert;
    }

    public long getRow() {
        return mRow;
    }

    public String getUname() {
        return mUname;
    }

    public byte[] getCert() {
        return mCert;
    }

    /** Binds the values to the schema's insert statement: issued_by, issued_to, uname, cert. */
    public void bind(SQLiteStatement statement) {
        // Clears values left from a previous row when one statement is reused.
        statement.clearBindings();
        bindString(statement, 1, mIssuedBy);
        bindString(statement, 2, mIssuedTo);
        bindString(statement, 3, mUname);
        // bindBlob rejects null with IllegalArgumentException, so a row needs cert bytes.
        statement.bindBlob(4, mCert);
    }

    private static void bindString(SQLiteStatement statement, int index, String value) {
        // bindString rejects null too, so null text becomes SQL NULL here.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    @Override
    public String toString() {
        return "Row: " + mRow + ", issued by: " + mIssuedBy + ", issued to: " + mIssuedTo + ", uname: " + mUname;
    }
}
