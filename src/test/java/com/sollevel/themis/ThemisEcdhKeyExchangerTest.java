/*
 * Drives the ThemisEcdhKeyExchanger singleton against a ThemisServer through several steps: an
 * unreachable server, a first key, a renewal inside the ttml window, a new key after the window,
 * and an exchange over DNS. The server address comes from system properties, and network state is
 * faked through Robolectric's ConnectivityManager shadow. Exchanges run off the test thread, so
 * awaitExchangeEnd has to wait for each one before the stored key is checked. The server's
 * keyExchanges counter shows which steps reached it.
 */
package com.sollevel.themis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.sollevel.data.ApplicationPrefs;
import com.sollevel.data.Config;
import com.sollevel.themis.server.ThemisServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ThemisEcdhKeyExchangerTest {
    private ThemisServer mServer;

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop();
        }
        // Clears both addresses, so other tests don't reach this server.
        System.clearProperty(Config.KRONOS_URL_SETTING);
        System.clearProperty(Config.KRONOS_DNS_SETTING);
    }

    /** The exchanger is a singleton that keeps its first context, so its paths run in one test. */
    @Test
    public void keyExchangeOverHttp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        // A VALIDATED network counts as online, and the exchange goes over HTTP.
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        ThemisEcdhKeyExchanger exchanger = ThemisEcdhKeyExchanger.getInstance(context);
        ApplicationPrefs prefs = ApplicationPrefs.getInstance(context);

        // server down: no key
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(Config.KRONOS_URL_SETTING, "http://127.0.0.1:" + closed.getLocalPort() + "/kronos");
        }
        exchanger.initiateKeyExchange();
        awaitExchangeEnd(exchanger);
        assertNull(exchanger.getStoredThemisKey());

        mServer = new ThemisServer(0, ThemisServer.DEFAULT_DATA);
        System.setProperty(Config.KRONOS_URL_SETTING, mServer.getBaseUrl());
        exchanger.initiateKeyExchange();
        awaitExchangeEnd(exchanger);
        ThemisKey key = exchanger.getStoredThemisKey();
        assertNotNull(key);
        assertEquals(64, key.get_key().length());
        // The 64-character key equals the key the server recorded for the same uuid.
        assertEquals(mServer.getKey(key.get_uuid()), key.get_key());

        // within the ttml window a renewal does not reach the server
        exchanger.renewThemisKey();
        awaitExchangeEnd(exchanger);
        // The counter is still 1, so the renewal never reached the server.
        assertEquals(1, mServer.keyExchanges.get());
        // The stored key is cleared even though no new exchange took place.
        assertNull(exchanger.getStoredThemisKey());

        // once the window has passed (the key expired) a new exchange gives a new key
        prefs.setThemisTtml("ThemisRestKeyExchangeTtml", System.currentTimeMillis() - 1);
        exchanger.initiateKeyExchange();
        awaitExchangeEnd(exchanger);
        ThemisKey renewed = exchanger.getStoredThemisKey();
        assertEquals(2, mServer.keyExchanges.get());
        assertEquals(mServer.getKey(renewed.get_uuid()), renewed.get_key());
        assertTrue(!renewed.get_key().equals(key.get_key()));

        // associated with a Wi-Fi network that is not online: the exchange goes over DNS
        System.setProperty(Config.KRONOS_DNS_SETTING, mServer.getDnsAddress());
        NetworkCapabilities associated = ShadowNetworkCapabilities.newInstance();
        shadowOf(associated).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Wi-Fi transport without VALIDATED: associated but not online.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), associated);
        exchanger.renewThemisKey();
        awaitExchangeEnd(exchanger);
        ThemisKey overDns = exchanger.getStoredThemisKey();
        assertEquals(3, mServer.keyExchanges.get());
        assertEquals(mServer.getKey(overDns.get_uuid()), overDns.get_key());
    }

    /** Waits for the exchange thread to take the lock (or give up), then waitForKeyExchange. */
    private static void awaitExchangeEnd(ThemisEcdhKeyExchanger exchanger) throws InterruptedException {
        // Polls up to 100 times at 50 ms, 5 s in all, for the exchange to take the lock. If the
        // exchange ended before the first check, the loop just runs out.
        for (int i = 0; i < 100 && !exchanger.mKeyExchangeLock.isLocked(); i++) {
            Thread.sleep(50);
        }
        exchanger.waitForKeyExchange(20000);
    }
}
