/*
 * Shows nearby hotspots in a ListView built in code, one three-line row each. The fetch runs on a
 * plain background thread, and the rows reach the adapter on the UI thread.
 */
package com.bramevel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bramevel.LSCore;
import com.bramevel.model.ILSHotspot;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/************************************************************************
 * The hotspots near the current location, nearest first, each with
 * its name, address and distance.
 ************************************************************************/
public class MapsActivity extends Activity {
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView listView = new ListView(this);
        listView.setAdapter(mAdapter);
        setContentView(listView);

        new Thread(() -> {
            List<ILSHotspot> hotspots = LSCore.getHotspotFinder().getNearbyHotspots();
            List<String> rows = new ArrayList<>();
            for (ILSHotspot hotspot : hotspots) {
                // Locale.ROOT fixes the number format and %.0f rounds, so 12.6 shows as "13 m".
                rows.add(String.format(Locale.ROOT, "%s\n%s\n%.0f m", hotspot.getSiteName(), hotspot.getSiteAddress(),
                        hotspot.getDistance()));
            }
            // ArrayAdapter changes must happen on the UI thread; addAll also notifies the list to
            // redraw.
            runOnUiThread(() -> mAdapter.addAll(rows));
        }).start();
    }
}
