/*
 * Stand-in for the carrier API that com.cyredex.wifi.radar.api.NextelRetrofitService calls (setting: system property
 * carrier.api.url, default BuildConfig.API_URL). POST nextel/send-pwd makes a password for a number ("55" and 11
 * digits), keeps it and "sends" it by SMS (the SMS stand-in is a callback; the start command prints it);
 * POST nextel/auth answers status true only for the number with the password last sent to it. Every request must
 * carry the Basic Authorization the server was started with. Answers are {"message","status","code"}, code 200 on
 * success, otherwise (strings send_pwd__20x / auth__20x tell the user):
 * 201 Authorization missing or wrong, 202 no number, 203 password missing or not the last one sent to the number,
 * 204 number not "55" and 11 digits, 205 body not a JSON object.
 */
package carrierapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public class CarrierApiServer {
    /** The SMS stand-in of the start command: prints the message with its number. */
    public static final BiConsumer<String, String> PRINT_SMS =
            (number, text) -> System.out.println("SMS to " + number + ": " + text);

    private final String authorization;
    private final BiConsumer<String, String> sms;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    private CarrierApiServer(String username, String password, BiConsumer<String, String> sms) {
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.ISO_8859_1));
        this.sms = sms;
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port), accepting the given Basic credentials. */
    public static HttpServer start(int port, String username, String password, BiConsumer<String, String> sms)
            throws IOException {
        CarrierApiServer api = new CarrierApiServer(username, password, sms);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/nextel/send-pwd", exchange -> api.answer(exchange, false));
        server.createContext("/nextel/auth", exchange -> api.answer(exchange, true));
        server.start();
        return server;
    }

    private void answer(HttpExchange exchange, boolean auth) throws IOException {
        JsonObject answer = new JsonObject();
        int code = auth ? authenticate(exchange) : sendPassword(exchange);
        answer.addProperty("message", code == 200 ? (auth ? "authenticated" : "password sent") : "refused");
        answer.addProperty("status", code == 200);
        answer.addProperty("code", code);
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The request's body when it passes the checks every request shares, else null and its code in [0]. */
    private JsonObject check(HttpExchange exchange, int[] code) {
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            code[0] = 201;
            return null;
        }
        JsonElement body;
        try {
            body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null || !body.isJsonObject()) {
            code[0] = 205;
            return null;
        }
        JsonElement number = body.getAsJsonObject().get("msisdn");
        if (number == null || !number.isJsonPrimitive() || number.getAsString().isEmpty()) {
            code[0] = 202;
        } else if (!number.getAsString().matches("55\\d{11}")) {
            code[0] = 204;
        } else {
            return body.getAsJsonObject();
        }
        return null;
    }

    private int sendPassword(HttpExchange exchange) {
        int[] code = {200};
        JsonObject body = check(exchange, code);
        if (body != null) {
            String number = body.get("msisdn").getAsString();
            String password = String.format("%06d", random.nextInt(1_000_000));
            passwords.put(number, password);
            sms.accept(number, "Sua senha de acesso: " + password);
        }
        return code[0];
    }

    private int authenticate(HttpExchange exchange) {
        int[] code = {200};
        JsonObject body = check(exchange, code);
        if (body != null) {
            JsonElement password = body.get("passwd");
            String sent = passwords.get(body.get("msisdn").getAsString());
            if (sent == null || password == null || !password.isJsonPrimitive() || !sent.equals(password.getAsString())) {
                code[0] = 203;
            }
        }
        return code[0];
    }

    /** Runs the server with the app's credentials (BuildConfig), printing each SMS: arguments [port (default 8090)]. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                com.cyredex.wifi.radar.BuildConfig.API_AUTH_USERNAME,
                com.cyredex.wifi.radar.BuildConfig.API_AUTH_PASSWORD, PRINT_SMS);
        System.out.println("carrier API at http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
