package com.sollevel.cert;

import android.content.Context;

/**
 * SQLite store of the certificates registered for install, apart from the installed ones: its own
 * file and table, in the version 1 schema.
 */
public class CertRegistrationDb extends CertificateDb {
    private static final String TABLE_NAME = "om_cert_reg_table";
    private static final String CERT_REG_DB = "cert_reg.db";

    private static final String[][] SCHEMA_TABLE = {
        {
            "create table " + TABLE_NAME + " (id integer primary key autoincrement, issued_by text, "
                    + "issued_to text, uname text, cert blob)",
            "insert into " + TABLE_NAME + " (issued_by, issued_to, uname, cert) values (?,?,?,?)",
            "id,issued_by,issued_to,uname,cert",
            "id=",
            "drop table " + TABLE_NAME
        },
    };

    public CertRegistrationDb(Context context, CertDbFactory.CM_DB_VERSION version) {
        super(context, TABLE_NAME, CERT_REG_DB, SCHEMA_TABLE, version);
    }
}
