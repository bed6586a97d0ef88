/*
 * Robolectric tests for the hotspot map screen. setUp starts a local hotspot-finder HTTP server
 * and a local connectivity target, points LSCore's finder and the connectivity setting at them,
 * grants fine location and places the simulated phone at a fixed coordinate. The first test
 * reaches the map from the Wi-Fi tab's footer button and polls the main looper until the list
 * fills. The second makes the ping fail and expects a toast and a finishing screen. Each test sets
 * the ping.host system property itself, and tearDown clears it and stops both servers.
 */
package com.cyredex.wifi.radar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevel.LSCore;
import com.bramevel.hotspotfinder.LSHotspotFinder;
import com.cyredex.wifi.radar.R;
import com.cyredex.wifi.radar.activity.featured.FeaturedActivity;
import com.cyredex.wifi.radar.feature.FeatureMaster;
import com.cyredex.wifi.radar.model.user.NextelUser;
import com.ipass.smartconnect.SolleVel;
import com.sollevel.conn.amion.AmIOnTargetServer;
import com.sollevel.data.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import hotspotfinder.HotspotFinderServer;

@RunWith(RobolectricTestRunner.class)
public class HotspotMapActivityTest {
    /**
     * Robolectric's application for the running test; setUp grants the permission and simulates
     * the location on it before either test builds an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private AmIOnTargetServer internet;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the chosen port is read back through getAddress
        // when the finder's URL is built below.
        server = HotspotFinderServer.start(0, Paths.get(HotspotFinderServer.DATA_FILE));
        // the featured screen's connectivity probe asks a target on this machine
        internet = new AmIOnTargetServer(0);
        // The target's URL reaches the app through a system property, set here before any activity
        // in these tests is built.
        System.setProperty(Config.AM_I_ON_URL_SETTING, internet.getUrl());
        // LSCore builds its helper and finder once per process, reading the hotspotfinder.url setting
        // then; an earlier test's application may have built them, so they are pointed at this
        // application and the stand-in here as LSCore.initialize points them.
        LSCore.getLocationHelper().initialize(app);
        ((LSHotspotFinder) LSCore.getHotspotFinder()).setUrlData(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/", "v4/getnearbyhotspots",
                "getwithingeohashcluster");
        // Granted before any screen is built, since both tests build their activities after setUp
        // returns.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone's position for both tests; the first test's expected distances of 0 m and 2649
        // m are measured from this point, so moving it changes those strings.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5874);
        location.setLongitude(-46.6576);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    @After
    public void tearDown() {
        server.stop(0);
        internet.stop();
        // ping.host is set inside each test, so clearing it here keeps one test's value from
        // reaching the next.
        System.clearProperty("ping.host");
    }

    @Test
    public void mapButtonOnTheWifiTabListsTheHotspotsNearThePhoneNearestFirst() throws Exception {
        // A loopback ping target, as opposed to the broadcast address the unreachable test uses.
        System.setProperty("ping.host", "127.0.0.1");
        // The SDK activation flag and the user's feature are set before the featured screen is
        // built, since that screen is started directly rather than through the splash.
        SolleVel.setActivated(true);
        FeatureMaster.Companion.get(app).initFeature(new NextelUser("21999999999", "1234"));
        Activity featured = Robolectric.buildActivity(FeaturedActivity.class).setup().get();
        // Runs the work posted during setup before the footer button is clicked.
        ShadowLooper.idleMainLooper();

        featured.findViewById(R.id.wifi_footer_open_map).performClick();
        // Under Robolectric the click only records the started intent; the map is then built from
        // that same intent so it gets whatever extras the featured screen put in.
        Intent opened = shadowOf(featured).getNextStartedActivity();
        assertEquals(HotspotMapActivity.class.getName(), opened.getComponent().getClassName());

        Activity map = Robolectric.buildActivity(HotspotMapActivity.class, opened).setup().get();
        // The map's list is taken as the first child of the content view; a layout that wraps the
        // list in another view would make this cast fail.
        ListView list = (ListView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        // Up to 400 rounds of 50 ms, about 20 seconds, for the background hotspot lookup; each
        // round idles the main looper so an answer posted back is delivered, and the loop stops at
        // the first non-empty count.
        for (int i = 0; i < 400 && list.getCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertFalse(map.isFinishing());
        // Five rows come from the server's data file, nearest first, so the first row is at 0 m.
        assertEquals(5, list.getCount());
        // Each row is name, address and distance joined by newlines.
        assertEquals("Parque Ibirapuera\nAv. Pedro Álvares Cabral, s/n\n0 m", list.getItemAtPosition(0));
        assertEquals("Café Paulista\nAv. Paulista, 1000\n2649 m", list.getItemAtPosition(1));
    }

    @Test
    public void withTheInternetUnreachableTheMapSaysSoAndCloses() throws Exception {
        // ping refuses a broadcast address without sending anything.
        System.setProperty("ping.host", "255.255.255.255");

        // Built without an intent, unlike the first test, so no extras from the featured screen
        // reach it.
        Activity map = Robolectric.buildActivity(HotspotMapActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        // the hotspots are looked up in the background all the same: waiting for them too keeps
        // their answer out of the next test
        for (int i = 0; i < 400 && (!map.isFinishing() || list.getCount() == 0); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        // The toast text is the app's Portuguese string, so a change to that resource breaks this
        // assertion.
        assertEquals("Sem conexão com internet", ShadowToast.getTextOfLatestToast());
        assertTrue(map.isFinishing());
    }
}
