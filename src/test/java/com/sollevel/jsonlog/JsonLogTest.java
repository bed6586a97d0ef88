/*
 * Tests the three JSON log flows, activation, connection and network characterization, in a single
 * run: each flow starts a transaction with incrementCounter, logs a line and collects it. The test
 * then reads the collected-logs file in the app's "LOG" directory and expects one JSON record per
 * collected transaction, in collection order. tearDown closes the shared log after each test.
 */
package com.sollevel.jsonlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ipass.smartconnect.SolleVel;
import com.sollevel.accumulator.OMAccumulator;
import com.sollevel.accumulator.OMLeafAccumulator;
import com.sollevel.constants.EnumConnectionStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsonLogTest {

    @After
    public void tearDown() {
        com.sollevel.util.Log.close();
    }

    @Test
    public void transactionsAreRecordedAndCollected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SolleVel.initialize("key", context);

        com.sollevel.jsonlog.activation.Log.incrementCounter();
        com.sollevel.jsonlog.activation.Log.i("OM.Test", "activating");
        com.sollevel.jsonlog.activation.Log.collectLog("activated");
        // Once collected, the activation transaction id reads as empty, while the written record
        // carries ACTIVATION1.
        assertEquals("", com.sollevel.jsonlog.activation.Log.getTransactionId());

        com.sollevel.jsonlog.connection.Log.incrementCounter();
        com.sollevel.jsonlog.connection.Log.i("OM.Test", "connecting");
        OMAccumulator accumulator = new OMAccumulator("connection");
        accumulator.addLeafAccumulator(new OMLeafAccumulator("ssid", "Cafe"));
        // The record is expected to hold this accumulator's JSON, plus a second log line starting
        // "SQM ConnectionStatusCode=200" that comes from the status code passed here.
        com.sollevel.jsonlog.connection.Log.collectLog("doc1", "connected", accumulator,
                EnumConnectionStatus.LOGIN_SUCCESS, 200);

        com.sollevel.jsonlog.network.Log.incrementCounter();
        com.sollevel.jsonlog.network.Log.i("OM.Test", "probing");
        // This collect runs before activation and is expected to write nothing, since only three
        // records are found; the collect after setActivated(true) writes the network record.
        com.sollevel.jsonlog.network.Log.collectLog();
        SolleVel.setActivated(true);
        com.sollevel.jsonlog.network.Log.collectLog();

        List<String> records = Files.readAllLines(new File(context.getDir("LOG", Context.MODE_PRIVATE),
                JsonLogCollector.COLLECTED_LOGS).toPath());
        assertEquals(3, records.size());
        JSONObject activation = new JSONObject(records.get(0));
        assertEquals("ACTIVATION1", activation.getString("transactionId"));
        assertEquals("activated", activation.getString("event"));
        // The logged message is expected to come back with a trailing space.
        assertEquals("activating ", activation.getJSONArray("logs").getJSONObject(0).getString("l"));

        JSONObject connection = new JSONObject(records.get(1));
        assertEquals("connection", connection.getString("flow"));
        assertEquals("CONNECTION1", connection.getString("transactionId"));
        assertTrue(connection.getBoolean("important"));
        assertEquals("Cafe", connection.getJSONObject("accumulator").getJSONObject("connection").getString("ssid"));
        JSONArray connectionLines = connection.getJSONArray("logs");
        assertEquals(2, connectionLines.length());
        assertTrue(connectionLines.getJSONObject(1).getString("l").startsWith("SQM ConnectionStatusCode=200"));

        JSONObject network = new JSONObject(records.get(2));
        assertEquals("NETWORK_CHARACTERIZATION1", network.getString("transactionId"));
        assertTrue(network.getJSONArray("logs").getJSONObject(0).getString("l").startsWith("probing"));
    }
}
