package com.sollevel.cert;

/**
 * Identifies the certificates of one issuer for one subject: the organizations they are issued
 * by and to.
 */
public class CertKey {
    final String mIssuedBy;
    final String mIssuedTo;

    public CertKey(String issuedBy, String issuedTo) {
        mIssuedBy = issuedBy;
        mIssuedTo = issuedTo;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CertKey)) {
            return false;
        }
        CertKey other = (CertKey) o;
        return mIssuedBy.equals(other.mIssuedBy) && mIssuedTo.equals(other.mIssuedTo);
    }

    @Override
    public int hashCode() {
        return 31 * mIssuedBy.hashCode() + mIssuedTo.hashCode();
    }

    @Override
    public String toString() {
        return "Issued by: " + mIssuedBy + ", issued to: " + mIssuedTo;
    }
}
