/*
 * Checks SSID's decoding from hex, quoted and 0x-prefixed text, its comparison modes, and its
 * Parcel round trip. The tests use the hex name 6162, which the first assertion shows is the two
 * bytes "ab".
 */
package com.ixvirio.hotspot.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SSIDTest {
    @Test
    public void decodesHexQuotedAndRawForms() {
        assertArrayEquals(new byte[] {0x61, 0x62}, SSID.fromHex("6162"));
        SSID quoted = SSID.fromSsidString("\"cafe\"");
        assertEquals("cafe", quoted.getReadableSsid());
        assertEquals("63616665", quoted.getHexSsid());
        // Quoted and unquoted forms of one name are equal.
        assertTrue(quoted.equals(SSID.fromSsidString("cafe")));
        assertEquals("ab", SSID.fromSsidString("0x6162").toString());
        assertFalse(SSID.fromSsidString(null).isValid());
        // The full form is the name, then "/" and the BSSID, then "[secure]"; with no BSSID only
        // the name is left.
        assertEquals("ab/001122334455[secure]", new SSID("6162", "001122334455", true).fullString());
        assertEquals("ab", new SSID("6162").fullString());
    }

    @Test
    public void comparesUnderEachMode() {
        SSID network = new SSID("6162", "001122334455", true);
        SSID otherAccessPoint = new SSID("6162", "66778899aabb", true);
        SSID open = new SSID("6162", "001122334455", false);
        SSID unknown = new SSID("6162");

        assertTrue(network.compareTo(otherAccessPoint, SSID.MODE_SSID));
        assertFalse(network.compareTo(otherAccessPoint, SSID.MODE_SSID_BSSID));
        // MODE_NETWORK ignores the differing BSSID. MODE_SSID_BSSID ignores security, as the open
        // comparison after it shows, while MODE_ALL does not.
        assertTrue(network.compareTo(otherAccessPoint, SSID.MODE_NETWORK));
        assertTrue(network.compareTo(open, SSID.MODE_SSID_BSSID));
        assertFalse(network.compareTo(open, SSID.MODE_ALL));
        // The BSSID comparison fails when one side has no BSSID.
        assertFalse(network.compareTo(unknown, SSID.MODE_BSSID));
        assertFalse(network.compareTo(new SSID("6163"), SSID.MODE_SSID));
        assertFalse(network.equals(open));
        // equals tells apart a secure and an open network, yet matches one whose BSSID and
        // security are unknown.
        assertTrue(network.equals(unknown));
    }

    @Test
    public void survivesAParcelRoundTrip() {
        SSID secure = roundTrip(new SSID("6162", "001122334455", true));
        assertEquals("ab", secure.getReadableSsid());
        assertEquals("001122334455", secure.getBssid());
        assertTrue(secure.secure());
        // An unknown security value comes back from the Parcel as null rather than false.
        assertNull(roundTrip(new SSID("6162")).secure());
    }

    private static SSID roundTrip(SSID ssid) {
        Parcel parcel = Parcel.obtain();
        ssid.writeToParcel(parcel, 0);
        // The position is reset to 0 so that reading starts where writing began.
        parcel.setDataPosition(0);
        return (SSID) SSID.CREATOR.createFromParcel(parcel);
    }
}
