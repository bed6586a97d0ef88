/*
 * Runs IpassHttpClient, built through HttpFactory, against a LocalHttpServer on loopback. It
 * covers sync and async GET and POST, failures from a refused connection, a read timeout, a bad
 * URL and a truncated body, callback routing for concurrent async calls, and serializing a
 * response. Async callbacks add their response to a blocking queue, and nextAsyncResponse waits on
 * it. Each test gets a new server in setUp, stopped in tearDown.
 */
package com.sollevel.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
    /**
     * Callbacks use add, which throws once the capacity of 4 is full; each test queues only a few
     * responses.
     */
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
        // poll gives null after 10 s, so a callback that never fires fails the test instead of
        // hanging it.
        HttpResponse response = mResponses.poll(10, TimeUnit.SECONDS);
        assertTrue("no async response", response != null);
        return response;
    }

    @Test
    public void getAndPostSyncAndAsync() throws Exception {
        IpassHttpClient client = HttpFactory.getIpassHttpClientBuilder().createIpassHttpClient();
        HttpHeaders headers = new HttpHeaders();
        headers.addHeader("X-Agent", "tester");

        // The request id 7 comes back on the response. /echo sends "GET tester " with a trailing
        // space because a GET carries an empty body.
        HttpResponse get = client.getSync(7, mServer.url("/echo"), "ua", headers);
        assertTrue(get.isSuccess());
        assertEquals(200, get.getResponseCode());
        assertEquals(7, get.getRequestId());
        assertEquals("GET tester ", get.getResponseBody());
        // The server sends "X-Reply", but the client's header map is looked up by the lower-case
        // name.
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
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // setReadTimeout(1) has to expire before /slow answers after 3 s for the async POST below
        // to fail.
        IpassHttpClient client = HttpFactory.getIpassHttpClientBuilder().setReadTimeout(1).createIpassHttpClient();

        HttpResponse refused = client.getSync("http://127.0.0.1:" + closedPort + "/");
        assertFalse(refused.isSuccess());
        // With no HTTP status received, the response code is -1.
        assertEquals(-1, refused.getResponseCode());

        // A null user agent and null headers are accepted.
        client.postAsync(3, mServer.url("/slow"), "x", "text/plain", null, null, mResponses::add);
        HttpResponse timedOut = nextAsyncResponse();
        assertFalse(timedOut.isSuccess());
        assertEquals(-1, timedOut.getResponseCode());

        // Even an unparsable URL is answered through the callback, carrying its request id.
        client.getAsync(4, "not a url", null, mResponses::add);
        HttpResponse badUrl = nextAsyncResponse();
        assertFalse(badUrl.isSuccess());
        assertEquals(4, badUrl.getRequestId());
    }

    @Test
    public void twoAsyncRequestsAnswerTheirOwnCallbacks() throws Exception {
        IpassHttpClient client = HttpFactory.getIpassHttpClientBuilder().createIpassHttpClient();
        BlockingQueue<HttpResponse> firstCaller = new ArrayBlockingQueue<>(4);
        // /slow is sent first, so /echo's answer for request 2 arrives before it.
        client.getAsync(1, mServer.url("/slow"), null, firstCaller::add);
        client.getAsync(2, mServer.url("/echo"), null, mResponses::add);

        assertEquals(2, nextAsyncResponse().getRequestId());
        HttpResponse slow = firstCaller.poll(10, TimeUnit.SECONDS);
        assertEquals("late", slow.getResponseBody());
        // The slow reply went only to firstCaller's callback, not to mResponses.
        assertTrue(mResponses.isEmpty());
    }

    @Test
    public void aBodyCutOffIsAFailure() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A hand-made server reads the request head up to the blank line, then promises 10
            // body bytes, sends only "ab" and closes the socket.
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String line;
                    while ((line = request.readLine()) != null && !line.isEmpty()) {
                        // read the request's head
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\nab".getBytes());
                } catch (IOException closed) {
                    // test over
                }
            }).start();
            IpassHttpClient client = HttpFactory.getIpassHttpClientBuilder().createIpassHttpClient();
            HttpResponse cutOff = client.getSync("http://127.0.0.1:" + server.getLocalPort() + "/");
            // Closing the server socket also ends the accept thread if it is still waiting.
            assertFalse(cutOff.isSuccess());
        }
    }

    @Test
    public void aResponseWithItsStreamSerializes() throws Exception {
        HttpResponse response = new HttpResponse(mServer.url("/echo"));
        // ByteArrayInputStream is not Serializable, so writeObject below succeeds only if the
        // response does not write this stream as it is.
        response.setRawInputStream(new ByteArrayInputStream(new byte[0]));
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(response);
    }
}
