/*
 * Stand-in for the hotspot-finder server that com.bramevel.hotspotfinder.LSHotspotFinder asks at LSCore's base URL
 * (setting: system property hotspotfinder.url). It serves the hotspots of a data file (hotspots.json beside it):
 * v4/getnearbyhotspots and getwithingeohashcluster both answer the hotspots inside the asked box (center lat/long,
 * spanLat/spanLong in degrees), nearest first, each with its distance in meters, at most limit of them when given.
 */
package hotspotfinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotspotFinderServer {
    public static final String DATA_FILE = "stubs/hotspotfinder/hotspots.json";

    /** Starts the server on 127.0.0.1 (port 0: any free port). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        JsonArray hotspots = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v4/getnearbyhotspots", exchange -> answer(exchange, hotspots));
        server.createContext("/getwithingeohashcluster", exchange -> answer(exchange, hotspots));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, JsonArray hotspots) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        byte[] body;
        int status = 200;
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("long"));
            double spanLat = Double.parseDouble(query.get("spanLat"));
            double spanLong = Double.parseDouble(query.get("spanLong"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : hotspots) {
                JsonObject hotspot = element.getAsJsonObject().deepCopy();
                double hotspotLat = hotspot.get("latitude").getAsDouble();
                double hotspotLong = hotspot.get("longitude").getAsDouble();
                if (Math.abs(hotspotLat - lat) < spanLat / 2 && Math.abs(hotspotLong - lng) < spanLong / 2) {
                    hotspot.addProperty("distance", distance(lat, lng, hotspotLat, hotspotLong));
                    found.add(hotspot);
                }
            }
            found.sort(Comparator.comparingDouble(hotspot -> hotspot.get("distance").getAsDouble()));
            JsonArray answer = new JsonArray();
            int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : found.size();
            found.stream().limit(limit).forEach(answer::add);
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            body = ("bad query: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Great-circle distance in meters. */
    private static double distance(double lat1, double long1, double lat2, double long2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLong = Math.toRadians(long2 - long1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLong / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Runs the server: arguments [port (default 8089)] [data file (default stubs/hotspotfinder/hotspots.json)]. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        System.out.println("hotspot finder at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
