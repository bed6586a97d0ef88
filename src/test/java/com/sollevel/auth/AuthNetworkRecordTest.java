/*
 * Tests how auth network records build credential maps for each auth method, and how a record list
 * filters and looks up records, under Robolectric so shared preferences behave as on a device. The
 * creds helper calls getAuthCreds with a fixed user id, category and venue and returns the filled
 * map, or null when getAuthCreds reports failure. Dynamic passwords change with time, so
 * assertMadeBetween compares the record's password with generator codes made on both sides of the
 * call. Preferences written within a test persist for its later steps, so the order of writes
 * decides which kind of password is expected.
 */
package com.sollevel.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.openmobile.aca.AcaDynamicPasswordJni;
import com.sollevel.conn.Credentials;
import com.sollevel.constants.EnumAuthenticationMethod;
import com.sollevel.data.Config;
import com.sollevel.data.IpassNwRecord;
import com.sollevel.data.IpassNwRecord.EnumNwPasswordMode;
import com.sollevel.data.UserPref;
import com.sollevel.data.eap.CredentialType;
import com.sollevel.data.eap.InnerTunnelFormat;
import com.sollevel.data.eap.OuterTunnelFormat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthNetworkRecordTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AcaDynamicPasswordJni generator = new AcaDynamicPasswordJni();
    /**
     * "acme/" is the custom prefix that {CUSTPREFIX} places into NAIs.
     */
    private final Credentials alice = new Credentials("alice", "secret1", "example.net", "acme/");

    private Map<String, String> creds(AuthNetworkRecord record, Credentials credentials) {
        Map<String, String> params = new HashMap<>();
        // "airport" and "gate 12" are the category and venue; the dynamic-password checks pass the
        // same two strings to the generator so that both sides make matching codes.
        boolean formed = record.getAuthCreds(generator, context, Config.getInstance(context), UserPref.getInstance(context),
                "U1", "airport", "gate 12", credentials, params, null, null, null);
        return formed ? params : null;
    }

    /** The record's password is the code made just before it or, when a time step turned in between, just after. */
    private void assertMadeBetween(Supplier<String> code, AuthNetworkRecord record) {
        String before = code.get();
        String made = creds(record, alice).get(AuthNetworkRecord.PASSWORD);
        String after = code.get();
        // The message prints all three codes, so a real mismatch can be told apart from a time
        // step that turned twice.
        assertTrue(made + " is neither " + before + " nor " + after, made.equals(before) || made.equals(after));
    }

    private static IpassNwRecord network(String ssid, String method, EnumNwPasswordMode mode, boolean iseel) {
        // Every test network uses directory "dir1" and a false last flag; only the ssid, method,
        // password mode and ISEEL flag vary.
        return new IpassNwRecord(ssid, "dir1", method, mode, iseel, false);
    }

    @Test
    public void namesAndPasswordsForEachMethod() {
        // plain password: the record's format with its prefix
        AuthNetworkRecord plain = new AuthNetworkRecord(network("Cafe", "flt1", EnumNwPasswordMode.UserPwd, false),
                "{PREFIX}{CUSTPREFIX}{USERNAME}@{DOMAIN}", "IPASS/", null, false, false, false);
        // The NAI is built as record prefix, then the credentials' "acme/", then "alice", "@" and
        // "example.net", which yields the string asserted below.
        Map<String, String> params = creds(plain, alice);
        assertEquals("secret1", params.get(AuthNetworkRecord.PASSWORD));
        assertEquals("IPASS/acme/alice@example.net", params.get(AuthNetworkRecord.NAI));
        // With no outer format given, the outer NAI is expected to equal the inner one.
        assertEquals(params.get(AuthNetworkRecord.NAI), params.get(AuthNetworkRecord.OUTER_NAI));
        assertTrue(plain.requiresCreds());

        // dynamic and one-time passwords, made from the user's ACA secret with category and venue in place
        context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit()
                .putString("acaSecret", "s3cr3t").putString("acaUserAuthToken", "tok").commit();
        // This record is expected to read the ACA secret and token that were just written to the
        // "UserPref" preferences, so they must be stored before getAuthCreds runs.
        AuthNetworkRecord dynamic = new AuthNetworkRecord(network("Air", "GIS", EnumNwPasswordMode.DynPwd, false),
                "{USERNAME}@{DOMAIN}", null, null, false, false, false);
        // The expected codes are made with the Android platform identifier; any other identifier
        // would not match what the record produces.
        int android = AcaDynamicPasswordJni.PLATFORM_IDENTIFIER.eANDROID.getValue();
        assertMadeBetween(() -> generator.getDynamicPassword("tok", "s3cr3t", android, "airport", "gate 12"), dynamic);
        // Once a session identifier prefix is stored, the same record is expected to give the
        // one-time password instead of the dynamic one.
        context.getSharedPreferences("UserPref", Context.MODE_PRIVATE).edit()
                .putString("sessionIdentifierPrefix", "1M").commit();
        assertMadeBetween(() -> generator.getOTPPassword("tok", "s3cr3t", android, "airport", "gate 12"), dynamic);

        // EAP: inner identity without the network prefix, outer identity as configured
        AuthNetworkRecord eap = new AuthNetworkRecord(network("Campus", "X8021", EnumNwPasswordMode.UserPwd, false), "",
                "campus", new InnerTunnelFormat("{USERNAME}@{DOMAIN}"),
                new OuterTunnelFormat("anonymous@example.net", CredentialType.USER_SPECIFIED), "IPASS/", null, false);
        // The inner format "{USERNAME}@{DOMAIN}" drops both prefixes, while the outer identity is
        // taken verbatim from OuterTunnelFormat.
        params = creds(eap, alice);
        assertEquals("alice@example.net", params.get(AuthNetworkRecord.NAI));
        assertEquals("anonymous@example.net", params.get(AuthNetworkRecord.OUTER_NAI));
        // The method string "X8021" given to the network is expected to map onto the matching enum
        // value.
        assertEquals(EnumAuthenticationMethod.X8021, eap.getAuthMethod());
    }

    @Test
    public void noCredentialsOrFailedISEELFormNothing() {
        // The test turns on the ISEEL preference and the network's ISEEL flag before expecting
        // canDoISEELAuth to be true.
        context.getSharedPreferences("ISEELAccess", Context.MODE_PRIVATE).edit().putBoolean("iseelEnabled", true).commit();
        AuthNetworkRecord iseel = new AuthNetworkRecord(network("Hotel", "CG", EnumNwPasswordMode.UserPwd, true),
                "{USERNAME}@{DOMAIN}", null, null, false, false, false);
        assertTrue(iseel.canDoISEELAuth(context));
        assertEquals("alice@example.net", creds(iseel, alice).get(AuthNetworkRecord.NAI));
        // A null password, or null credentials, is expected to make getAuthCreds fail, so creds
        // returns null.
        assertNull(creds(iseel, new Credentials("alice", null, "example.net", null)));
        assertNull(creds(iseel, null));
    }

    @Test
    public void listHoldsFiltersAndLooksUpRecords() {
        IpassNwRecord cafe = network("Cafe", "FLT1", EnumNwPasswordMode.UserPwd, false);
        AuthNetworkRecord flt = new AuthNetworkRecord(cafe, "{USERNAME}", null, null, false, true, false);
        // sameFormat differs from flt only in the sixth constructor argument; the final list still
        // holds flt but not sameFormat.
        AuthNetworkRecord sameFormat = new AuthNetworkRecord(cafe, "{USERNAME}", null, null, false, false, false);
        AuthNetworkRecord fhis = new AuthNetworkRecord(network("Sky", "FHIS2", EnumNwPasswordMode.UserPwd, false),
                "{USERNAME}", null, null, false, true, false);
        // The two-argument constructor gives a record with no name format, on a network whose
        // method "unknown" is not one of the named methods.
        AuthNetworkRecord open = new AuthNetworkRecord(network("Cafe", "unknown", EnumNwPasswordMode.UserPwd, false), true);
        // Four records are expected to become three entries, spread over two distinct networks.
        AuthRecordList list = new AuthRecordList(context, Arrays.asList(flt, sameFormat, fhis, open), true, false);
        assertEquals(3, list.size());
        assertEquals(2, list.getUniqueNwRecords().size());
        assertEquals(Arrays.asList(fhis), list.getAuthRecordsForAuthMethod(EnumAuthenticationMethod.FHIS2));

        list.skipThemisProbeRecords("test", true);
        // After skipping probe records, FLT1 is hidden from isContainsAuthMethod yet still
        // reported by hasAuthMethod, so only hasAuthMethod counts skipped records; FHIS2 stays
        // visible to both.
        assertFalse(list.isContainsAuthMethod(EnumAuthenticationMethod.FLT1));
        assertTrue(list.hasAuthMethod(EnumAuthenticationMethod.FLT1));
        assertTrue(list.isContainsAuthMethod(EnumAuthenticationMethod.FHIS2));
        // Credential verification is expected only after enableAllRecords brings the skipped
        // records back.
        assertFalse(list.requiresCredentialsVerification());
        list.enableAllRecords();
        assertTrue(list.requiresCredentialsVerification());

        list.discardRecords(Arrays.asList(EnumAuthenticationMethod.FLT1, EnumAuthenticationMethod.FHIS2));
        assertEquals(Arrays.asList(flt, open), list.getAllRecords());
        assertFalse(list.hasOnlyUserProbeAuthRecord());
        // A negative index yields null rather than an exception.
        assertNull(list.get(-1));
    }
}
