/*
 * Tests ThemisHandler's access-point lookups against a ThemisServer whose URL comes from a system
 * property. processNewNetworks sends the requests, each answer is broadcast as an
 * OMThemisFindAPResponseEvent through EventCenter, the test's receiver queues it, and query waits
 * up to 10 s for it. The cases are parsing of the reply, reuse within the ttml, back-off after
 * different failures, refusing an untrusted TLS server, and a failed answer when mobile data is
 * refused. The server's apQueries counter shows which queries reached it.
 */
package com.sollevel.themis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;

import com.sollevel.constants.EnumConnectionStatus;
import com.sollevel.data.Config;
import com.sollevel.eventcenter.EventCenter;
import com.sollevel.events.OMConnectionProgressEvent;
import com.sollevel.events.OMThemisFindAPResponseEvent;
import com.sollevel.net.http.LocalHttpServer;
import com.sollevel.receiver.OMEventReceiver;
import com.sollevel.themis.server.ThemisServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowScanResult;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThemisHandlerTest {
    /**
     * Unbounded, so the receiver's add never fails on the broadcasting thread.
     */
    private final BlockingQueue<OMThemisFindAPResponseEvent> mEvents = new LinkedBlockingQueue<>();
    private final OMEventReceiver<OMThemisFindAPResponseEvent> mReceiver = new OMEventReceiver<OMThemisFindAPResponseEvent>() {
        @Override
        public void onEvent(OMThemisFindAPResponseEvent event) {
            mEvents.add(event);
        }
    };
    private ThemisServer mServer;
    private ThemisHandler mHandler;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Fakes two scan results whose BSSIDs match the ones requests() puts in each request: -60
        // and -65 dBm, at 2412 and 2437 MHz.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CityCafe", "00:11:22:33:44:55", "", -60, 2412),
                ShadowScanResult.newInstance("TrainWiFi", "00:11:22:33:44:66", "", -65, 2437)));
        mServer = new ThemisServer(0, ThemisServer.DEFAULT_DATA);
        System.setProperty(Config.KRONOS_URL_SETTING, mServer.getBaseUrl());
        mHandler = new ThemisHandler(context);
        // after the handler's own receiver, so an answer is cached before the test sees it
        EventCenter.getInstance().subscribe(OMThemisFindAPResponseEvent.class, mReceiver);
    }

    @After
    public void tearDown() {
        // Stops the handler before the server, then clears the property so later tests don't use
        // this server's URL.
        mHandler.uninitialize();
        EventCenter.getInstance().unsubscribe(mReceiver);
        mServer.stop();
        System.clearProperty(Config.KRONOS_URL_SETTING);
    }

    @Test
    public void apQueryAnswersEachApAndReusesTheAnswersWithinTheirTtml() throws Exception {
        OMThemisFindAPResponseEvent event = query("CityCafe", "TrainWiFi");
        assertEquals(200, event.getResultCode());
        ThemisAPResponse cafe = event.getAPResponseList().get(0);
        assertEquals("CityCafe", cafe.mSSID);
        assertEquals(Arrays.asList("00:11:22:33:44:55"), cafe.mBSSIDList);
        // These values are what the server answers for CityCafe; TrainWiFi's answer comes back
        // below as unusable and mobile.
        assertEquals(-75, cafe.mMinSignalStrength);
        assertTrue(cafe.canUse());
        ThemisNetworksResponse way = cafe.getThemisNetworksResponse().get(0);
        assertEquals("wispr", way.mType);
        assertEquals(92, way.getPredictedSuccess());
        assertEquals("city-cafe", way.mNetworkKey);
        assertEquals(40, cafe.qoe.getLatency());
        assertEquals(20000, cafe.qoe.getDownloadSpeed());
        ThemisAPResponse train = event.getAPResponseList().get(1);
        assertFalse(train.canUse());
        assertTrue(train.isMobile());

        // Only CityCafe is asked again, and its answer is reused: apQueries stays 1 and the entry
        // equals the first one.
        OMThemisFindAPResponseEvent reused = query("CityCafe");
        assertEquals(1, mServer.apQueries.get());
        assertEquals(200, reused.getResultCode());
        assertEquals(cafe, reused.getAPResponseList().get(0));
    }

    @Test
    public void a5xxAnswerBacksOffExponentiallyAndAConnectionDoesNotReset() throws Exception {
        OMThemisFindAPResponseEvent event = query("BusyHotspot");
        // A failure gives result code -1 and no response list.
        assertEquals(-1, event.getResultCode());
        assertNull(event.getAPResponseList());

        // Unlike the back-off in the next test, a CONNECTED progress event doesn't lift this one;
        // the next query fails without reaching the server.
        EventCenter.getInstance().broadcast(new OMConnectionProgressEvent(EnumConnectionStatus.CONNECTED));
        assertEquals(-1, query("CityCafe").getResultCode());
        assertEquals(1, mServer.apQueries.get());
    }

    @Test
    public void anotherFailureBacksOffForAFixedTimeUntilAConnection() throws Exception {
        assertEquals(-1, query("DeniedHotspot").getResultCode());
        // During the back-off, CityCafe fails without being sent, so apQueries stays 1.
        assertEquals(-1, query("CityCafe").getResultCode());
        assertEquals(1, mServer.apQueries.get());

        EventCenter.getInstance().broadcast(new OMConnectionProgressEvent(EnumConnectionStatus.CONNECTED));
        // After CONNECTED, queries go out again and succeed: apQueries is 2.
        assertEquals(200, query("CityCafe").getResultCode());
        assertEquals(2, mServer.apQueries.get());
    }

    @Test
    public void serverDownBacksOffAfterFiveFailures() throws Exception {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(Config.KRONOS_URL_SETTING, "http://127.0.0.1:" + closed.getLocalPort() + "/kronos");
        }
        // Six attempts fail against the closed port; afterwards even the live server gets no
        // query, so apQueries is 0.
        for (int i = 0; i < 6; i++) {
            assertEquals(-1, query("CityCafe").getResultCode());
        }
        System.setProperty(Config.KRONOS_URL_SETTING, mServer.getBaseUrl());
        assertEquals(-1, query("CityCafe").getResultCode());
        assertEquals(0, mServer.apQueries.get());
    }

    @Test
    public void aServerNoOneTrustsIsNotBelieved() throws Exception {
        // The body is valid JSON with an empty aps list, so the -1 shows the answer was not used.
        try (ServerSocket untrusted = LocalHttpServer.startUntrustedTls("{\"act\":\"accept\",\"ttml\":0,\"aps\":[]}")) {
            System.setProperty(Config.KRONOS_URL_SETTING, "https://127.0.0.1:" + untrusted.getLocalPort() + "/kronos");
            assertEquals(-1, query("CityCafe").getResultCode());
        }
    }

    /** A phone that refuses to bring up mobile data. */
    @Implements(ConnectivityManager.class)
    public static class ShadowRefusingConnectivityManager extends ShadowConnectivityManager {
        /**
         * Throwing SecurityException here acts like a phone that refuses to bring up mobile data.
         */
        @Implementation
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            throw new SecurityException("no mobile data");
        }
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowRefusingConnectivityManager.class)
    public void refusedMobileDataInRecoveryAnswersThePendingRequestsAsFailed() throws Exception {
        ThemisRestHelper restHelper = new ThemisRestHelper(RuntimeEnvironment.getApplication(), mHandler);
        try {
            // The CityCafe request must still be answered, with -1, rather than left waiting.
            restHelper.processNewNetworks(new ThemisNetworksPayload(requests("CityCafe"), null, null), true, true);
            OMThemisFindAPResponseEvent event = mEvents.poll(10, TimeUnit.SECONDS);
            assertEquals(-1, event.getResultCode());
            assertEquals("CityCafe", event.getAPRequestList().get(0).mSsid);
        } finally {
            // The helper is released even when an assertion above fails.
            restHelper.uninitialize();
        }
    }

    private static ArrayList<ThemisAPRequest> requests(String... ssids) {
        ArrayList<ThemisAPRequest> requests = new ArrayList<>();
        for (String ssid : ssids) {
            ThemisAPRequest request = new ThemisAPRequest();
            request.mSsid = ssid;
            // Uses the BSSIDs given to the faked scan results in setUp.
            request.mBSSIDList.add(ssid.equals("CityCafe") ? "00:11:22:33:44:55" : "00:11:22:33:44:66");
            requests.add(request);
        }
        return requests;
    }

    private OMThemisFindAPResponseEvent query(String... ssids) throws InterruptedException {
        ArrayList<ThemisAPRequest> requests = requests(ssids);
        mHandler.processNewNetworks(requests, null, null);
        OMThemisFindAPResponseEvent event = mEvents.poll(10, TimeUnit.SECONDS);
        // Matching the first SSID ties the event to this query.
        assertEquals(requests.get(0).mSsid, event.getAPRequestList().get(0).mSsid);
        return event;
    }
}
