/*
 * Tests the internet reachability probe against a local target server whose URL is set through a
 * system property before each test and cleared afterwards. Each result arrives through the
 * registered callback as a status and a request id, which probe joins into a string and waits up
 * to ten seconds for, so a probe that never calls back yields null. The cases are a good answer, a
 * profile entry with different expected text, a closed port and a server slower than the timeout,
 * along with the status codes the connection manager reports for the same probe.
 */
package com.sollevel.conn.amion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ipass.smartconnect.SolleVel;
import com.ipass.smartconnect.connection.ISMCConnectionManager;
import com.ipass.smartconnect.connection.SMCConnectionManager;
import com.sollevel.conn.amion.TestAmIOn.INTERNET_STATUS;
import com.sollevel.data.Config;
import com.sollevel.util.AmIOnEntry;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestAmIOnTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TestAmIOn amIOn = new TestAmIOn();
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private AmIOnTargetServer target;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and getUrl returns the address the probe
        // should use.
        target = new AmIOnTargetServer(0);
        System.setProperty(Config.AM_I_ON_URL_SETTING, target.getUrl());
        // The callback may run on another thread; the blocking queue hands each result to the test
        // thread.
        amIOn.registerCallback((status, requestId) -> results.add(status + "#" + requestId));
    }

    @After
    public void tearDown() {
        target.stop();
        System.clearProperty(Config.AM_I_ON_URL_SETTING);
    }

    private String probe(int timeoutSeconds) throws InterruptedException {
        // 7 is the request id, which comes back in every expected "#7".
        amIOn.testConnection(context, 7, timeoutSeconds);
        return results.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void onlineWhenTheTargetAnswersTheExpectedBody() throws Exception {
        assertEquals(INTERNET_STATUS.CONNECTED + "#7", probe(5));
        assertEquals(INTERNET_STATUS.CONNECTED, amIOn.getStatus());
        // The probe has only just run, so the elapsed value is expected to be small.
        assertTrue(amIOn.timeElapsedSinceLastTest() < 20);
    }

    @Test
    public void connectionManagerReportsTheProbeAsTheActiveNetworksStatus() throws Exception {
        SolleVel.initialize("key", context);
        ISMCConnectionManager manager = SolleVel.getConnectionManager();
        BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        SMCConnectionManager.ISMCConnectionListener listener = (status, error, network, mode, qoe, extras) -> codes.add(status);
        manager.registerConnectionStatusListener(listener);
        try {
            manager.testConnectivity();
            // This is the code expected while the target answers; the closed-port run below
            // expects a different one.
            assertEquals(111, (int) codes.poll(10, TimeUnit.SECONDS));
            // The URL changes between two calls on the same manager, so the property has to be
            // read afresh on every probe.
            System.setProperty(Config.AM_I_ON_URL_SETTING, "http://127.0.0.1:" + closedPort() + "/amion");
            manager.testConnectivity();
            assertEquals(106, (int) codes.poll(10, TimeUnit.SECONDS));
        } finally {
            manager.removeConnectionListener(listener);
        }
    }

    /**
     * Binding port 0 and then closing the socket frees a port that nothing listens on, so a
     * connection to it is refused.
     */
    private static int closedPort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void notOnlineForAnotherBodyAnErrorOrATimeout() throws Exception {
        assertEquals(INTERNET_STATUS.CONNECTED + "#7", probe(5));
        // after a profile without addresses, a profile address is judged by its own expected text
        Config.getInstance(context).getAmIOnList().add(new AmIOnEntry(target.getUrl(), "profile's own text"));
        // The target still sends its usual body, which differs from "profile's own text", so the
        // probe is expected to report a walled garden.
        assertEquals(INTERNET_STATUS.WALLED_GARDEN + "#7", probe(5));
        // Clearing the list brings later probes back to the system-property URL.
        Config.getInstance(context).getAmIOnList().clear();

        System.setProperty(Config.AM_I_ON_URL_SETTING, "http://127.0.0.1:" + closedPort() + "/amion");
        assertEquals(INTERNET_STATUS.DISCONNECTED + "#7", probe(5));

        HttpServer silent = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler sleeps three seconds and then closes without replying, longer than the
        // one-second timeout given to probe below, so the probe times out and is expected to
        // report DISCONNECTED.
        silent.createContext("/", exchange -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        silent.start();
        System.setProperty(Config.AM_I_ON_URL_SETTING, "http://127.0.0.1:" + silent.getAddress().getPort() + "/amion");
        try {
            assertEquals(INTERNET_STATUS.DISCONNECTED + "#7", probe(1));
        } finally {
            // stop(0) returns without waiting for the exchange that is still sleeping.
            silent.stop(0);
        }
    }
}
