/*
 * Exercises GeofenceDBHelper on the Robolectric application: storing fences, rejecting a duplicate
 * id, finding fences within a radius, adding the weights of Wi-Fi entries, and removing an entry
 * together with any fence left empty. emptyDatabaseGivesNothing relies on Robolectric giving each
 * test a fresh application and so an empty database. It also checks PoiUtils' JSON round trip and
 * the four query points around a location.
 */
package com.sollevel.osplugin.location.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceDBHelperTest
{
    private final GeofenceDBHelper mDb = new GeofenceDBHelper(RuntimeEnvironment.getApplication());

    @Test
    public void storesReplacesAndLooksUpFences()
    {
        GeofencePoiItem cafe = new GeofencePoiItem("cafe", 52.37, 4.89);
        cafe.getWiFiPoiItems().add(new WiFiPoiItem("CafeNet", true, 5));
        cafe.getWiFiPoiItems().add(new WiFiPoiItem("Guest", false, 2));
        // A new fence gives a positive row id, and storing the same id again gives -1.
        assertTrue(mDb.createGeofence(cafe) > 0);
        assertEquals(-1, mDb.createGeofence(cafe));
        assertTrue(mDb.createGeofence(new GeofencePoiItem("paris", 48.85, 2.35)) > 0);
        assertEquals(2, mDb.getAllGeofences().size());

        // The point is about 0.001 degrees from the cafe, around 130 m away, well inside 1000 m;
        // the paris fence is far outside.
        List<GeofencePoiItem> near = mDb.getNearbyPois(52.371, 4.891, 1000);
        assertEquals(1, near.size());
        assertEquals("cafe", near.get(0).getId());
        assertEquals(4.89, near.get(0).getLongitude(), 1e-9);

        // an entry seen again adds its weight to the first fence that exists
        assertEquals(1, mDb.insertPoiItem(new WiFiPoiItem("CafeNet", true, 5), new String[]{"none", "cafe"}));
        for (WiFiPoiItem item : mDb.getWifiPois(new String[]{"cafe"}))
        {
            assertEquals(item.getSsid().equals("CafeNet") ? 10 : 2, item.getWeight());
        }

        // the fence left without entries goes
        assertEquals(Collections.singletonList("paris"), mDb.removePoi(new WiFiPoiItem("CafeNet", true, 0)));
        List<WiFiPoiItem> left = mDb.getWifiPois(new String[]{"cafe", "paris"});
        assertEquals(1, left.size());
        assertEquals("Guest", left.get(0).getSsid());
    }

    @Test
    public void emptyDatabaseGivesNothing()
    {
        assertTrue(mDb.getAllGeofences().isEmpty());
        assertTrue(mDb.getNearbyPois(52.37, 4.89, 1000).isEmpty());
        assertTrue(mDb.getWifiPois(new String[]{"cafe"}).isEmpty());
        // -1 when none of the fences exist.
        assertEquals(-1, mDb.insertPoiItem(new WiFiPoiItem("CafeNet", true, 5), new String[]{"cafe"}));
        assertTrue(mDb.removePoi(new WiFiPoiItem("CafeNet", true, 5)).isEmpty());
    }

    @Test
    public void poiJsonAndQueryPoints()
    {
        List<WiFiPoiItem> items = Arrays.asList(new WiFiPoiItem("A", true, 5), new WiFiPoiItem("B", false, 2));
        // After the round trip, each entry's weight equals PoiUtils.getWeight of its secure flag.
        HashSet<WiFiPoiItem> back = PoiUtils.jsonToPoi(PoiUtils.poiToJson(items));
        assertEquals(new HashSet<>(items), back);
        for (WiFiPoiItem item : back)
        {
            assertEquals(PoiUtils.getWeight(item.isSecure()), item.getWeight());
        }
        // malformed: the entries read before the broken one stay
        assertEquals(1, PoiUtils.jsonToPoi("[{\"ssid\":\"A\",\"secure\":true,\"weight\":5},{\"ssid\":\"B\"}]").size());
        assertTrue(PoiUtils.jsonToPoi("not json").isEmpty());

        // 1000 m is 0.00898 degrees on the equator: N, E, S, W
        PointF[] points = PoiUtils.getQueryPoints(0, 0, 1000);
        assertEquals(0.00898, points[0].x, 1e-5);
        assertEquals(0.00898, points[1].y, 1e-5);
        assertEquals(-0.00898, points[2].x, 1e-5);
        assertEquals(-0.00898, points[3].y, 1e-5);
    }
}
