package com.sollevel.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IpassHttpClientTest {
    private LocalHttpServer mServer;
    private final BlockingQueue<HttpResponse> mResponses = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        mServer = new LocalHttpServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private HttpResponse nextAsyncResponse() throws InterruptedException {
        HttpResponse response = mResponses.poll(10, TimeUnit.SECONDS);
        assertTrue("no async response", response != null);
        return response;
    }

    @Test
    public void getAndPostSyncAndAsync() throws Exception {
        IpassHttpClient client = HttpFactory.getIpassHttpClientBuilder().createIpassHttpClient();
        HttpHeaders headers = new HttpHeaders();
        headers.addHeader("X-Agent", "tester");

        HttpResponse get = client.getSync(7, mServer.url("/echo"), "ua", headers);
        assertTrue(get.isSuccess());
        assertEquals(200, get.getResponseCode());
        assertEquals(7, get.getRequestId());
        assertEquals("GET tester ", get.getResponseBody());
        assertEquals("yes", get.getHeaderFields().get("x-reply").get(0));

        HttpResponse post = client.postSync(8, mServer.url("/echo"), "a=1", "text/plain", "ua", headers);
        assertEquals("POST tester a=1", post.getResponseBody());

        client.getAsync(9, mServer.url("/echo"), "ua", headers, mResponses::add);
        HttpResponse asyncGet = nextAsyncResponse();
        assertEquals(9, asyncGet.getRequestId());
        assertEquals("GET tester ", asyncGet.getResponseBody());

        client.postAsync(10, mServer.url("/echo"), "b=2", "text/plain", "ua", headers, mResponses::add);
        assertEquals("POST tester b=2", nextAsyncResponse().getResponseBody());
    }

    @Test
    public void refusedConnectionTimeoutAndBadUrlAreFailures() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        IpassHttpClient client = HttpFactory.getIpassHttpClientBuilder().setReadTimeout(1).createIpassHttpClient();

        HttpResponse refused = client.getSync("http://127.0.0.1:" + closedPort + "/");
        assertFalse(refused.isSuccess());
        assertEquals(-1, refused.getResponseCode());

        client.postAsync(3, mServer.url("/slow"), "x", "text/plain", null, null, mResponses::add);
        HttpResponse timedOut = nextAsyncResponse();
        assertFalse(timedOut.isSuccess());
        assertEquals(-1, timedOut.getResponseCode());

        client.getAsync(4, "not a url", null, mResponses::add);
        HttpResponse badUrl = nextAsyncResponse();
        assertFalse(badUrl.isSuccess());
        assertEquals(4, badUrl.getRequestId());
    }
}
