/*
 * Runs the JDK's HttpServer on a free loopback port for the HTTP client tests and starts serving
 * in the constructor. url and getPort read the bound port, and stop shuts the server down.
 * startUntrustedTls is a separate static helper: it has keytool create a self-signed EC key in a
 * temporary PKCS12 file, loads the key into a server SSLContext, and answers on a raw TLS server
 * socket from a background accept loop. That loop runs until the caller closes the socket.
 */
package com.sollevel.net.http;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A server on 127.0.0.1 for the http client tests. /echo answers 200 with the header X-Reply and
 * the body "METHOD agent body", agent being the X-Agent request header; /slow answers after 3 s.
 */
public class LocalHttpServer {
    private final HttpServer mServer;

    public LocalHttpServer() throws IOException {
        // Port 0 picks any free port, and a backlog of 0 leaves the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool runs handlers concurrently, so a sleeping /slow request doesn't hold up
        // /echo.
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.createContext("/echo", exchange -> {
            // If X-Agent is missing, getFirst gives null, which string concatenation writes as
            // "null".
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Agent")
                    + " " + read(exchange.getRequestBody());
            exchange.getResponseHeaders().add("X-Reply", "yes");
            send(exchange, 200, reply);
        });
        mServer.createContext("/slow", exchange -> {
            try {
                // An interrupted sleep is ignored, and the handler still answers "late".
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            send(exchange, 200, "late");
        });
        mServer.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the request body to its end, so it works the same for a GET's empty body and a
        // POST's.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The fixed length has to be sent before any body bytes are written.
        exchange.sendResponseHeaders(code, bytes.length);
        // Closing the response body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Starts an https server on 127.0.0.1 with a key made just now, its certificate signed by itself,
     * so no client trusts it; it answers each request 200 with the given body. Close it to stop it.
     */
    public static ServerSocket startUntrustedTls(String body) throws Exception {
        // nanoTime gives each call its own file name in the temp directory.
        File store = new File(System.getProperty("java.io.tmpdir"), "untrusted-" + System.nanoTime() + ".p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "password").inheritIO().start();
        // A non-zero exit status means no keystore was written.
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        char[] password = "password".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        // The key now lives in memory, so the file is no longer needed.
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Only key managers are given. Null trust managers and a null random take the defaults,
        // and clients aren't asked for certificates.
        context.init(keyManagers.getKeyManagers(), null, null);
        ServerSocket tls = context.getServerSocketFactory().createServerSocket(0, 5, InetAddress.getLoopbackAddress());
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // Content-Length and Connection: close both let the client tell where the reply ends.
        byte[] response = ("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + bytes.length + "\r\n\r\n"
                + body).getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                while (true) {
                    Socket accepted = tls.accept();
                    try (Socket socket = accepted) {
                        // Bounds the wait below for the client to close at 10 s.
                        socket.setSoTimeout(10000);
                        // On an SSL socket the first write runs the handshake. A client that
                        // rejects the certificate makes it throw, and the loop goes on to the next
                        // connection.
                        socket.getOutputStream().write(response);
                        // until the client closes, so its request is not cut off
                        socket.getInputStream().transferTo(OutputStream.nullOutputStream());
                    } catch (IOException handshake) {
                        // the client gave up on the certificate
                    }
                }
            } catch (IOException closed) {
                // stopped
            }
        }).start();
        return tls;
    }
}
