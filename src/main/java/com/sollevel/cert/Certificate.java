package com.sollevel.cert;

import android.net.http.SslCertificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * An X.509 certificate (DER or PEM), with the name (uname) it is installed under.
 */
public class Certificate {
    private final X509Certificate mCert;
    private final byte[] mBytes;
    private final File mFile;
    private final CertKey mKey;
    private String mUname;

    /** @throws RuntimeException if the data is no certificate */
    public Certificate(byte[] data) {
        this(data, null);
    }

    /** @throws RuntimeException if the file can't be read or holds no certificate */
    public Certificate(File file) {
        this(read(file), file);
    }

    private Certificate(byte[] data, File file) {
        try {
            mCert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(data));
            mBytes = mCert.getEncoded();
        } catch (CertificateException e) {
            throw new RuntimeException("Not a certificate: " + e.getMessage());
        }
        mFile = file;
        SslCertificate sslCert = new SslCertificate(mCert);
        mKey = new CertKey(getOrganization(sslCert.getIssuedBy()), getOrganization(sslCert.getIssuedTo()));
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file + ": " + e.getMessage());
        }
    }

    /** @return the name's organization, or its common name if it has none */
    private static String getOrganization(SslCertificate.DName name) {
        return name.getOName().isEmpty() ? name.getCName() : name.getOName();
    }

    public CertKey getCertKey() {
        return mKey;
    }

    public boolean match(CertKey key) {
        return mKey.equals(key);
    }

    /** @return true if now is within the certificate's validity period */
    public boolean isValid() {
        try {
            mCert.checkValidity();
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    public long getValidFromLong() {
        return mCert.getNotBefore().getTime();
    }

    /** @return the DER encoding */
    public byte[] getBytes() {
        return mBytes;
    }

    public String getUname() {
        return mUname;
    }

    public void setUname(String uname) {
        mUname = uname;
    }

    /** @return the start of a uname for this certificate: its subject's organization, letters and digits only */
    public String getPrefix() {
        return mKey.mIssuedTo.replaceAll("[^A-Za-z0-9]", "");
    }

    /** @return the file the certificate was read from, or null */
    public File getFile() {
        return mFile;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Certificate && Arrays.equals(mBytes, ((Certificate) o).mBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mBytes);
    }

    @Override
    public String toString() {
        return mKey + ", subject: " + mCert.getSubjectX500Principal().getName() + ", valid from "
                + mCert.getNotBefore() + " to " + mCert.getNotAfter() + ", uname: " + mUname;
    }
}
