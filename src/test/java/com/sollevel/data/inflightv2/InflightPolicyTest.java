/*
 * Tests loading the inflight policy from GlobalCMPolicy.xml files in the app's "profile" and
 * "omclientconfig" directories. writePolicy writes a minimal document with one store id, one
 * network with the given supported services, a GIS failover with a referral id, and a single FHIS2
 * service with an authDevice API and a portal tied to that referral id. The tests expect the file
 * with the higher store id to win, a repeated initialize to drop earlier entries, and a supported
 * service name with no matching service definition to be skipped.
 */
package com.sollevel.data.inflightv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InflightPolicyTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void writePolicy(String dir, int storeId, String ssid, String services) throws IOException {
        // getDir creates the directory when needed; both directories hold a file with the same
        // name, so only the store ids decide which one is read.
        try (FileWriter out = new FileWriter(new File(context.getDir(dir, Context.MODE_PRIVATE), "GlobalCMPolicy.xml"))) {
            out.write("<CMPolicy><PolicyStores><Store name=\"cm\" provider=\"p\" type=\"inflight\" id=\"" + storeId
                    + "\"/></PolicyStores><InflightPolicyV2>"
                    + "<Networks><Network ssid=\"" + ssid + "\"><SupportedServices>" + services
                    + "</SupportedServices><Failover><AuthMethod refid=\"r1\">GIS</AuthMethod></Failover></Network></Networks>"
                    + "<AuthServices><Service authMethod=\"FHIS2\"><API category=\"authDevice\" retryInterval=\"30\">"
                    + "<UrlEntry url=\"http://127.0.0.1/auth\" useragent=\"ua\"/></API>"
                    + "<Portal referalID=\"r1\" airlineCode=\"XY\" visibleToUser=\"true\"><UrlEntry url=\"http://127.0.0.1/portal\"/>"
                    + "</Portal></Service></AuthServices></InflightPolicyV2></CMPolicy>");
        }
    }

    @Test
    public void readsThePolicyWithTheHighestStoreAndClearsIt() throws IOException {
        writePolicy("profile", 3, "ProfileAir", "<Service>FHIS2</Service>");
        // Store 7 beats the profile's store 3, so BundleAir entries are expected and ProfileAir's
        // are not.
        writePolicy("omclientconfig", 7, "BundleAir", "<Service>FHIS2</Service>");
        InflightPolicy policy = new InflightPolicy();
        policy.initialize(context);
        List<AuthService> services = policy.getAuthServices("BundleAir");
        assertEquals(1, services.size());
        // The XML category "authDevice" is expected to map to EnumServiceCategory.AuthDevice.
        AuthService.Api api = services.get(0).getApi(EnumServiceCategory.AuthDevice);
        assertEquals("http://127.0.0.1/auth", api.url);
        assertEquals(30, api.retryInterval);
        // The portal is looked up by its referalID "r1", the same id the failover refers to.
        assertEquals("XY", services.get(0).getPortal("r1").airlineCode);
        PolicyFailover failover = policy.getFailovers("BundleAir").get(0);
        assertEquals("GIS", failover.authMethod);
        assertEquals("r1", failover.refId);

        // a new bundle with a lower store: the profile's file is read and the old entries are gone
        writePolicy("omclientconfig", 1, "BundleAir", "<Service>FHIS2</Service>");
        // initialize runs again on the same instance; now the profile's store 3 beats the bundle's
        // 1, and the earlier BundleAir entries are expected to be cleared.
        policy.initialize(context);
        assertTrue(policy.getAuthServices("BundleAir").isEmpty());
        // A network with no failovers gives null, whereas getAuthServices gives an empty list.
        assertNull(policy.getFailovers("BundleAir"));
        assertEquals(1, policy.getAuthServices("ProfileAir").size());
    }

    @Test
    public void aServiceNameWithoutItsServiceIsSkipped() throws IOException {
        writePolicy("profile", 3, "Air", "<Service>GIS</Service><Service>FHIS2</Service>");
        InflightPolicy policy = new InflightPolicy();
        policy.initialize(context);
        List<AuthService> services = policy.getAuthServices("Air");
        // GIS is listed as supported but only FHIS2 is defined under AuthServices, so a single
        // service remains.
        assertEquals(1, services.size());
        assertEquals("XY", services.get(0).getPortal("r1").airlineCode);
    }
}
