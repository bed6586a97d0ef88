/*
 * Drives LSHotspotFinder against a local HotspotFinderServer fed from its data file, with
 * Robolectric supplying the location service and permissions. setUp starts the server on a free
 * port and joins the finder to it and to an LSLocationHelper. It records every permission the
 * finder asks for and places a simulated GPS fix. Each test then grants or withholds fine
 * location. The tests cover the online nearby search, the permission callback, answers from stored
 * hotspots after the server stops, and saving, renaming and deleting offline locations with their
 * hotspots.
 */
package com.bramevel.hotspotfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import com.bramevel.db.entity.LSOfflineLocationEntity;
import com.bramevel.location.LSLocationHelper;
import com.bramevel.model.ILSHotspot;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hotspotfinder.HotspotFinderServer;

@RunWith(RobolectricTestRunner.class)
public class LSHotspotFinderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private LSHotspotFinder finder;
    private final List<String> permissionRequests = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; the real one is read back from the server's
        // address for the base URL.
        server = HotspotFinderServer.start(0, Paths.get(HotspotFinderServer.DATA_FILE));
        // Joined as LSCore.initialize joins them.
        LSLocationHelper helper = new LSLocationHelper(app);
        helper.initialize(app);
        finder = new LSHotspotFinder(app, "sdk-key", "company", helper);
        // Points the finder at the local server; the two following arguments are the endpoint
        // paths it requests under that base.
        finder.setUrlData("http://127.0.0.1:" + server.getAddress().getPort() + "/", "v4/getnearbyhotspots",
                "getwithingeohashcluster");
        // Collects each requested permission so tests can assert whether the finder asked, and for
        // which permission.
        finder.setPermissionRequestCallback(permissionRequests::add);

        // The phone stands on Avenida Paulista.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-23.5614);
        location.setLongitude(-46.6559);
        location.setTime(System.currentTimeMillis());
        // The shadow LocationManager's simulateLocation makes this fix the one reported to
        // listeners and to last-known-location queries.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
    }

    @After
    public void tearDown() {
        // Stops at once, with no grace delay for open exchanges.
        server.stop(0);
    }

    /**
     * Keeps the list order, so comparing these lists checks order as well as membership.
     */
    private static List<String> uids(List<? extends ILSHotspot> hotspots) {
        List<String> uids = new ArrayList<>();
        for (ILSHotspot hotspot : hotspots) {
            uids.add(hotspot.getUid());
        }
        return uids;
    }

    @Test
    public void nearbyHotspotsComeFromTheServerNearestFirst() {
        // Granted before the search, so the finder uses the simulated fix instead of calling the
        // permission callback.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        List<ILSHotspot> hotspots = finder.getNearbyHotspots();

        // Five hotspots, nearest first; the first one's distance must be 440 give or take 20, in
        // whatever unit getDistance reports.
        assertEquals(Arrays.asList("sp-0001", "sp-0004", "sp-0002", "sp-0003", "sp-0005"), uids(hotspots));
        assertEquals(440, hotspots.get(0).getDistance(), 20);
        assertEquals("Café Paulista", hotspots.get(0).getSiteName());
        assertTrue(permissionRequests.isEmpty());
    }

    @Test
    public void withoutLocationPermissionTheCallbackIsAsked() {
        // With no permission granted, the search returns an empty list and the callback gets
        // exactly one request, for fine location.
        assertTrue(finder.getNearbyHotspots().isEmpty());
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), permissionRequests);
    }

    @Test
    public void storedHotspotsServeOfflineSearchAndNearbyWithoutTheServer() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // This first search runs while the server is up; once the server is stopped, every later
        // answer must come from what the finder stored.
        List<String> online = uids(finder.getNearbyHotspots());
        server.stop(0);

        assertEquals(online, uids(finder.getNearbyHotspots()));
        // The lower-case query 'augusta' still finds one hotspot, and 'Av. Paulista' finds two, in
        // this order.
        assertEquals(Arrays.asList("sp-0002"), uids(finder.searchOfflineHotspots("augusta")));
        assertEquals(Arrays.asList("sp-0001", "sp-0004"), uids(finder.searchOfflineHotspots("Av. Paulista")));
    }

    @Test
    public void offlineLocationsAreSavedRenamedAndDeletedWithTheirHotspots() throws Exception {
        // Each save takes a name, a latitude, a longitude and a radius; the Paulista save reports
        // a size of 3.
        LSOfflineLocationEntity rio = finder.saveOfflineLocation("Rio", -22.97, -43.18, 2000);
        LSOfflineLocationEntity paulista = finder.saveOfflineLocation("Paulista", -23.5614, -46.6559, 1000);
        assertEquals(3, (int) paulista.getSize());
        assertEquals(Arrays.asList("rj-0001"), uids(finder.searchOfflineHotspots("Rio de Janeiro")));

        // The map's nearby search leaves the saved location's hotspots with it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(5, finder.getNearbyHotspots().size());

        finder.renameOfflineLocation(paulista.getKey(), "Trabalho");
        // The rename and the delete act on the keys the saves returned.
        finder.deleteOfflineLocation(rio.getKey());

        List<LSOfflineLocationEntity> locations = finder.getOfflineLocations();
        assertEquals(1, locations.size());
        assertEquals("Trabalho", locations.get(0).getName());
        // Deleting Rio also removed its hotspots, so the Rio de Janeiro search is now empty.
        assertTrue(finder.searchOfflineHotspots("Rio de Janeiro").isEmpty());
        finder.deleteOfflineLocation(paulista.getKey());
        // With both saved locations deleted, only sp-0003 and sp-0005 still match 'São Paulo'.
        assertEquals(Arrays.asList("sp-0003", "sp-0005"), uids(finder.searchOfflineHotspots("São Paulo")));
    }
}
