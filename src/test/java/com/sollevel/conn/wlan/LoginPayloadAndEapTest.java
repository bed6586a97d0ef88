package com.sollevel.conn.wlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.net.wifi.WifiConfiguration;

import com.sollevel.conn.Credentials;
import com.sollevel.conn.amion.TestAmIOn;
import com.sollevel.conn.payload.AmIOnResult;
import com.sollevel.conn.payload.LoginPayload;
import com.sollevel.constants.EnumConnectionMode;
import com.sollevel.data.inflightv2.AuthService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginPayloadAndEapTest {

    @Test
    public void payloadCarriesTheLoginInputs() {
        WiFiNetwork network = new WiFiNetwork();
        AmIOnResult amIOn = new AmIOnResult(TestAmIOn.INTERNET_STATUS.WALLED_GARDEN);
        LoginPayload payload = new LoginPayload(EnumConnectionMode.Manual, network, amIOn);
        Credentials credentials = new Credentials("alice", "pw", "example.net", null);
        AuthService.Api auth = new AuthService.Api();
        AuthService.Api check = new AuthService.Api();
        payload.setCredentials(credentials);
        payload.setInflightAuthApi(auth);
        payload.setInflightAuthCheckApi(check);
        assertSame(network, payload.getNetwork());
        assertSame(amIOn, payload.getAmIOnResult());
        assertSame(credentials, payload.getCredentials());
        assertSame(auth, payload.getInflightAuthApi());
        assertSame(check, payload.getInflightAuthCheckApi());
        assertEquals(EnumConnectionMode.Manual, payload.getConnectionMode());
    }

    @Test
    public void eapAttributesAreRefusedWhereTheDeviceLacksThem() {
        // SDK 35 keeps enterprise settings in WifiEnterpriseConfig, not in the legacy fields
        WifiConfiguration config = new WifiConfiguration();
        assertFalse(EapApi.getInstance().setEapAttr(EapApi.IDENTITY, "alice", config));
        assertFalse(EapApi.getInstance().setEapAttr("no_such_field", "x", config));
    }
}
