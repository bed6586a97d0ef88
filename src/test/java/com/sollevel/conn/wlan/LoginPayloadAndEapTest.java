/*
 * Checks that setEapAttr returns false, rather than throwing, both for a known attribute name on
 * this SDK level and for a name that does not exist, using an empty WifiConfiguration.
 */
package com.sollevel.conn.wlan;

import static org.junit.Assert.assertFalse;

import android.net.wifi.WifiConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPayloadAndEapTest {

    @Test
    public void eapAttributesAreRefusedWhereTheDeviceLacksThem() {
        // SDK 35 keeps enterprise settings in WifiEnterpriseConfig, not in the legacy fields
        WifiConfiguration config = new WifiConfiguration();
        assertFalse(EapApi.getInstance().setEapAttr(EapApi.IDENTITY, "alice", config));
        assertFalse(EapApi.getInstance().setEapAttr("no_such_field", "x", config));
    }
}
