// Stand-in for the am.i.on probe target (the connectivity-check server the SDK asks, which can't be had
// here): a JDK HttpServer on 127.0.0.1 that answers every GET with 200 and the expected body,
// AppParams.getAmIOnResponse(). Point the probe at it with -Dsollevel.amion.url=<getUrl()>.
package com.sollevel.conn.amion;

import com.sollevel.util.AppParams;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AmIOnTargetServer {
    private final HttpServer mServer;

    /** Starts the server; port 0 takes a free port. */
    public AmIOnTargetServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            byte[] body = AppParams.getAmIOnResponse().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        mServer.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/amion";
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Runs the server on the given port (default 8093) until the process ends. */
    public static void main(String[] args) throws IOException {
        AmIOnTargetServer server = new AmIOnTargetServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("am.i.on target at " + server.getUrl());
    }
}
