package com.sollevel.cert;

/** Makes the rows of the certificate dbs for a schema version. */
public class CertDbFactory {

    /** The schema versions; the ordinal is the SQLite version. */
    public enum CM_DB_VERSION {
        VERSION_INVALID,
        VERSION_1
    }

    /** @return the row, or null for a version without a schema */
    public static CertDbBaseVersion getDb(CM_DB_VERSION version, long row, String issuedBy, String issuedTo,
                                          String uname, byte[] cert) {
        if (version == CM_DB_VERSION.VERSION_1) {
            return new CertDbBaseVersion(row, issuedBy, issuedTo, uname, cert);
        }
        return null;
    }
}
