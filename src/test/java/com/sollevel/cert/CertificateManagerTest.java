/*
 * Tests the certificate manager's store of valid certificates and its install queue, both expected
 * to persist, so a second manager built on the same context sees what the first one saved.
 * certFile copies a named test resource into the cache directory, so the manager always works on
 * real files. The last test destroys the database tables and expects insert to report failure
 * rather than throw.
 */
package com.sollevel.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertificateManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /** Copies a certificate of the test resources to a file. */
    private File certFile(String name) throws IOException {
        File file = new File(mContext.getCacheDir(), name);
        // getResourceAsStream returns null for a missing resource, which would make readAllBytes
        // throw a NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/cert/" + name)) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        return file;
    }

    @Test
    public void findsTheValidCertificateAcrossARestart() throws Exception {
        CertificateManager manager = new CertificateManager(mContext);
        // same organizations: the expired one (PEM .crt) and a valid one (DER .cer, given as bytes)
        CertKey key = manager.add(certFile("old.crt"));
        Certificate valid = CertificateManager.getCert(Files.readAllBytes(certFile("new.cer").toPath()));
        // Both certificates carry the same names, so adding the valid one returns the key of the
        // expired one, and getValidCert is expected to pick the unexpired certificate.
        assertEquals(key, manager.add(valid));
        assertEquals(new CertKey("Radar Test", "Radar Test"), key);
        assertEquals(valid, manager.getValidCert(key));

        // A fresh manager has only stored data to go on, so finding the certificate shows the
        // entry survived.
        CertificateManager restarted = new CertificateManager(mContext);
        assertEquals(valid, restarted.getValidCert(key));
        // Changing only the second name of the key gives no match.
        assertNull(restarted.getValidCert(new CertKey("Radar Test", "Other")));
    }

    @Test
    public void installsQueuedCertificatesInOrder() throws Exception {
        CertificateManager manager = new CertificateManager(mContext);
        File pem = new File(mContext.getCacheDir(), "old.pem");
        assertTrue(certFile("old.crt").renameTo(pem));
        // The renamed copy ends in ".pem", and registration is expected to refuse it while the
        // ".crt" files are accepted.
        assertFalse(manager.registerCertFileForInstall(pem));
        assertTrue(manager.registerCertFileForInstall(certFile("queue1.crt")));
        assertTrue(manager.registerCertFileForInstall(certFile("queue2.crt")));

        // The queue is first in, first out: queue1.crt, registered first, comes out first.
        Certificate first = manager.getNextCertToInstall();
        assertEquals("Queue One", first.getCertKey().mIssuedTo);
        assertTrue(manager.addInstalledCert(first));
        // An installed certificate's uname is expected to be CA_CERTIFICATE followed by the
        // certificate's own uname.
        assertEquals(CertificateManager.CA_CERTIFICATE + first.getUname(),
                manager.getValidCertUname(first.getCertKey()));

        // after a restart the second one is still queued, and not among the installed ones
        CertificateManager restarted = new CertificateManager(mContext);
        // Called on the class rather than an instance: queue2.crt, registered but not yet
        // installed, is still pending after the restart.
        assertTrue(CertificateManager.needToInstallCerts());
        Certificate second = restarted.getNextCertToInstall();
        assertEquals("Queue Two", second.getCertKey().mIssuedTo);
        assertNull(restarted.getValidCert(second.getCertKey()));
        assertEquals(first, restarted.getValidCert(first.getCertKey()));
        // Each certificate is expected to get its own uname.
        assertFalse(first.getUname().equals(second.getUname()));
    }

    @Test
    public void insertIntoAMissingTableFails() {
        CertificateDb db = new CertificateDb(mContext, CertDbFactory.CM_DB_VERSION.VERSION_1);
        // destroy drops the tables, so the insert that follows has no table to write to.
        db.destroy();
        assertFalse(db.insert(CertDbFactory.getDb(CertDbFactory.CM_DB_VERSION.VERSION_1, -1, "CA", "Cafe", "u1",
                new byte[]{1})));
    }
}
