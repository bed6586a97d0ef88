package com.sollevel.conn.wlan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.net.wifi.WifiConfiguration;

import com.sollevel.auth.fhis.data.FhisLoginData;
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
        AmIOnResult amIOn = new AmIOnResult(TestAmIOn.INTERNET_STATUS.WALLED_GARDEN);
        LoginPayload payload = new LoginPayload(EnumConnectionMode.Manual, new WiFiNetwork(), amIOn);
        AuthService.Api auth = new AuthService.Api();
        FhisLoginData fhis = new FhisLoginData();
        payload.setInflightAuthApi(auth);
        payload.setFhisLoginData(fhis);
        assertSame(amIOn, payload.getAmIOnResult());
        assertSame(auth, payload.getInflightAuthApi());
        assertNull(payload.getInflightAuthCheckApi());
        assertSame(fhis, payload.getFhisLoginData());
    }

    @Test
    public void eapAttributesAreRefusedWhereTheDeviceLacksThem() {
        // SDK 35 keeps enterprise settings in WifiEnterpriseConfig, not in the legacy fields
        WifiConfiguration config = new WifiConfiguration();
        assertFalse(EapApi.getInstance().setEapAttr(EapApi.IDENTITY, "alice", config));
        assertFalse(EapApi.getInstance().setEapAttr("no_such_field", "x", config));
    }
}
