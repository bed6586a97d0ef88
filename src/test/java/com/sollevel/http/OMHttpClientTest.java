/*
 * Tests the HTTP client against a local echo server: a blocking POST and an asynchronous GET,
 * followed by the status codes for a TLS handshake answered in plain text, a refused connection,
 * an untrusted certificate and a connect timeout. The client reports each completed request to the
 * listener passed to its constructor, which here adds it to mCompleted, and the results are read
 * back through getStatusCode and getResponseData. After the SSL error a good request must return
 * 200 again, so no error state may carry over between requests.
 */
package com.sollevel.http;

import static org.junit.Assert.assertEquals;

import com.sollevel.net.http.LocalHttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OMHttpClientTest {
    /**
     * Method codes passed to sendHttpRequest.
     */
    private static final int GET = 0;
    private static final int POST = 1;
    private static final String NO_BODY = null;
    private LocalHttpServer mServer;
    /**
     * Holds up to 4 completed requests; add throws IllegalStateException once full, which is more
     * room than these tests need.
     */
    private final BlockingQueue<UserRequest> mCompleted = new ArrayBlockingQueue<>(4);
    private OMHttpClient mClient;

    @Before
    public void setUp() throws Exception {
        mServer = new LocalHttpServer();
        mClient = new OMHttpClient(mCompleted::add, "ua");
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void sendsSyncAndAsyncRequests() throws Exception {
        mClient.setHeader("X-Agent", "tester");
        // With the fourth argument true the results are read straight after the call; with false
        // (below) the test waits for the completion callback first.
        mClient.sendHttpRequest(mServer.url("/echo"), POST, "a=1", true, 5);
        assertEquals(200, mClient.getStatusCode());
        // The echo body is the method, the X-Agent header and the request body, which gives "POST
        // tester a=1".
        assertEquals("POST tester a=1", mClient.getResponseData());
        assertEquals("yes", mClient.getResponseHeader("X-Reply"));

        mClient.sendHttpRequest(mServer.url("/echo"), GET, NO_BODY, false, 5);
        // poll returns null after ten seconds without a callback, which would make the next line
        // throw.
        UserRequest request = mCompleted.poll(10, TimeUnit.SECONDS);
        assertEquals(mServer.url("/echo"), request.getRequestUrl());
        assertEquals(200, mClient.getStatusCode());
        // "null" in place of "tester" shows that a header set with setHeader is expected to apply
        // only to the next request, and the empty body leaves a trailing space.
        assertEquals("GET null ", mClient.getResponseData());
    }

    @Test
    public void sslErrorDoesNotStickToTheNextRequest() throws Exception {
        // a server that answers a TLS handshake with plain text
        try (ServerSocket plain = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    // Every connection gets a plain-text reply until the server socket closes,
                    // which makes accept throw and ends the thread.
                    while (true) {
                        try (Socket socket = plain.accept()) {
                            socket.getOutputStream().write("HTTP/1.1 400 Bad Request\r\n\r\n".getBytes());
                        }
                    }
                } catch (IOException closed) {
                    // test over
                }
            }).start();
            mClient.sendHttpRequest("https://127.0.0.1:" + plain.getLocalPort() + "/", GET, NO_BODY, true, 5);
            assertEquals(OMHttpClient.HTTPINTERFACE_SSL_ERROR, mClient.getStatusCode());
        }

        // The test expects nothing to be listening on port 1, which yields a connection error
        // rather than a timeout.
        mClient.sendHttpRequest("http://127.0.0.1:1/echo", GET, NO_BODY, true, 5);
        assertEquals(OMHttpClient.HTTPINTERFACE_CONNERROR, mClient.getStatusCode());

        // A good request after two errors must return 200 again.
        mClient.sendHttpRequest(mServer.url("/echo"), GET, NO_BODY, true, 5);
        assertEquals(200, mClient.getStatusCode());
    }

    @Test
    public void aCertificateNoOneTrustsIsAnSslError() throws Exception {
        // startUntrustedTls serves "ok" over TLS with a certificate the client does not trust.
        try (ServerSocket untrusted = LocalHttpServer.startUntrustedTls("ok")) {
            mClient.sendHttpRequest("https://127.0.0.1:" + untrusted.getLocalPort() + "/", GET, NO_BODY, true, 5);
            assertEquals(OMHttpClient.HTTPINTERFACE_SSL_ERROR, mClient.getStatusCode());
        }
    }

    @Test
    public void connectTimeoutIsReported() throws Exception {
        // A listener that never accepts: once its backlog is full, connecting times out
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            List<Socket> queued = new ArrayList<>();
            try {
                // Sockets keep connecting until the backlog of 1 is full; the next connect then
                // times out after 300 ms, the same condition the client then meets.
                while (true) {
                    Socket socket = new Socket();
                    queued.add(socket);
                    socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()), 300);
                }
            } catch (SocketTimeoutException full) {
                // The last argument, 1, is the client's timeout.
                mClient.sendHttpRequest("http://127.0.0.1:" + server.getLocalPort() + "/", GET, NO_BODY, true, 1);
                assertEquals(OMHttpClient.HTTPINTERFACE_TIMEDOUT, mClient.getStatusCode());
            } finally {
                // The socket whose connect timed out is also in the list, so every socket gets
                // closed.
                for (Socket socket : queued) {
                    socket.close();
                }
            }
        }
    }
}
