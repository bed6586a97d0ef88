package com.bramevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevel.LSCore;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;

import hotspotfinder.HotspotFinderServer;

// A plain Application: the SDK is set up here by the test itself, as a caller would, not first by the app.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapsActivityTest {
    @Test
    public void listsTheHotspotsNearThePhoneNearestFirst() throws Exception {
        HttpServer server = HotspotFinderServer.start(0, Paths.get(HotspotFinderServer.DATA_FILE));
        try {
            System.setProperty("hotspotfinder.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Application app = RuntimeEnvironment.getApplication();
            LSCore.initialize("sdk-key", "company", app, null, "Radar");
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(-23.5874);
            location.setLongitude(-46.6576);
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

            ViewGroup content = Robolectric.buildActivity(MapsActivity.class).setup().get()
                    .findViewById(android.R.id.content);
            ListView list = (ListView) content.getChildAt(0);
            for (int i = 0; i < 100 && list.getCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals(5, list.getCount());
            assertEquals("Parque Ibirapuera\nAv. Pedro Álvares Cabral, s/n\n0 m", list.getItemAtPosition(0));
            assertEquals("Café Paulista\nAv. Paulista, 1000\n2649 m", list.getItemAtPosition(1));
        } finally {
            server.stop(0);
            System.clearProperty("hotspotfinder.url");
        }
    }
}
