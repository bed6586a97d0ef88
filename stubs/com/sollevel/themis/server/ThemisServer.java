/*
 * Stand-in for the Themis (Kronos) hotspot-quality server, which can't be had: a small working
 * replacement on this machine (JDK HttpServer on 127.0.0.1).
 * - POST /kronos/ecdh: ECDH key exchange on P-521 (Spongy Castle). Takes the client's point
 *   {kx, ky, id, cid} (base64 of 66-byte coordinates), answers its own point, the key's id and the
 *   ttml (minutes) and keeps the shared key, SHA-256 of the ECDH secret, under the id (hex).
 * - POST /kronos/aps: access-point query. Answers, for the access points (and cellular networks)
 *   in the request, the recommendations its data file (ThemisServer.json) holds for them; an entry
 *   with "status" makes the server answer that HTTP status instead.
 * - DNS (UDP) on the same address: the key exchange over DNS, see serveDns.
 * Start: java ... com.sollevel.themis.server.ThemisServer [port] [data file]
 */
package com.sollevel.themis.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.spongycastle.asn1.nist.NISTNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.AsymmetricCipherKeyPair;
import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.generators.ECKeyPairGenerator;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.crypto.params.ECKeyGenerationParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.math.ec.ECPoint;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ThemisServer {
    public static final String DEFAULT_DATA = "stubs/com/sollevel/themis/server/ThemisServer.json";
    private static final int KEY_TTML_MINUTES = 60;
    private static final X9ECParameters P521 = NISTNamedCurves.getByName("P-521");
    private final HttpServer mServer;
    private final DatagramSocket mDnsSocket;
    private final JSONObject mData;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, String> mKeys = new ConcurrentHashMap<>();
    public final AtomicInteger keyExchanges = new AtomicInteger();
    public final AtomicInteger apQueries = new AtomicInteger();

    public ThemisServer(int port, String dataFile) throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/kronos/ecdh", exchange -> handle(exchange, true));
        mServer.createContext("/kronos/aps", exchange -> handle(exchange, false));
        mServer.start();
        mDnsSocket = new DatagramSocket(port, InetAddress.getByName("127.0.0.1"));
        Thread dns = new Thread(this::serveDns, "ThemisServer.dns");
        dns.setDaemon(true);
        dns.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/kronos";
    }

    /** "host:port" of the key exchange over DNS (UDP, on the same port number as HTTP when one is given). */
    public String getDnsAddress() {
        return "127.0.0.1:" + mDnsSocket.getLocalPort();
    }

    /** The shared key (hex) the server keeps for a key id (hex), or null. */
    public String getKey(String idHex) {
        return mKeys.get(idHex);
    }

    public void stop() {
        mServer.stop(0);
        mDnsSocket.close();
    }

    private void handle(HttpExchange exchange, boolean keyExchange) throws IOException {
        int status = 200;
        String body;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject answer = keyExchange ? exchangeKeys(request) : findNetworks(request);
            status = answer.optInt("status", 200);
            body = answer.toString();
        } catch (Exception e) {
            status = 400;
            body = "{\"error\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject exchangeKeys(JSONObject request) throws JSONException {
        ECPoint clientPoint = P521.getCurve().createPoint(
                new BigInteger(1, Base64.getDecoder().decode(request.getString("kx"))),
                new BigInteger(1, Base64.getDecoder().decode(request.getString("ky"))));
        byte[][] exchange = agree(clientPoint);
        return new JSONObject()
                .put("kx", Base64.getEncoder().encodeToString(exchange[0]))
                .put("ky", Base64.getEncoder().encodeToString(exchange[1]))
                .put("id", Base64.getEncoder().encodeToString(exchange[2]))
                .put("cid", request.optString("cid"))
                .put("ttml", KEY_TTML_MINUTES);
    }

    /** Makes a key pair, keeps the shared key; returns the server's x, y (66 bytes each) and the key id. */
    private byte[][] agree(ECPoint clientPoint) {
        keyExchanges.incrementAndGet();
        ECDomainParameters domain = new ECDomainParameters(P521.getCurve(), P521.getG(), P521.getN(), P521.getH());
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(domain, mRandom));
        AsymmetricCipherKeyPair keyPair = generator.generateKeyPair();
        ECDHBasicAgreement agreement = new ECDHBasicAgreement();
        agreement.init(keyPair.getPrivate());
        byte[] secret = fixedWidth(agreement.calculateAgreement(new ECPublicKeyParameters(clientPoint, domain)));
        SHA256Digest digest = new SHA256Digest();
        byte[] key = new byte[digest.getDigestSize()];
        digest.update(secret, 0, secret.length);
        digest.doFinal(key, 0);

        byte[] id = new byte[16];
        mRandom.nextBytes(id);
        mKeys.put(hex(id), hex(key));
        ECPoint serverPoint = ((ECPublicKeyParameters) keyPair.getPublic()).getQ().normalize();
        return new byte[][]{fixedWidth(serverPoint.getAffineXCoord().toBigInteger()),
                fixedWidth(serverPoint.getAffineYCoord().toBigInteger()), id};
    }

    /**
     * The key exchange over DNS: a TXT query for "<client point, compressed, hex, in labels>.kx.kronos"
     * is answered "kx=<hex>;ky=<hex>;cid=<key id, hex>;ttml=<seconds>", in strings of up to 255 bytes.
     */
    private void serveDns() {
        byte[] buffer = new byte[512];
        while (!mDnsSocket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                mDnsSocket.receive(packet);
                ByteBuffer in = ByteBuffer.wrap(buffer, 0, packet.getLength());
                in.position(12);
                StringBuilder name = new StringBuilder();
                for (int length = in.get(); length != 0; length = in.get()) {
                    byte[] label = new byte[length];
                    in.get(label);
                    name.append(new String(label, StandardCharsets.US_ASCII)).append('.');
                }
                int questionEnd = in.position() + 4;
                String point = name.substring(0, name.length() - "kx.kronos.".length()).replace(".", "");
                byte[][] exchange = agree(P521.getCurve().decodePoint(new BigInteger(point, 16).toByteArray()));
                byte[] text = ("kx=" + hex(exchange[0]) + ";ky=" + hex(exchange[1]) + ";cid=" + hex(exchange[2])
                        + ";ttml=" + KEY_TTML_MINUTES * 60).getBytes(StandardCharsets.US_ASCII);
                ByteBuffer out = ByteBuffer.allocate(512);
                out.put(buffer, 0, 2).putShort((short) 0x8180).putShort((short) 1).putShort((short) 1).putInt(0);
                out.put(buffer, 12, questionEnd - 12);
                out.putShort((short) 0xc00c).putShort((short) 16).putShort((short) 1).putInt(0);
                out.putShort((short) (text.length + (text.length + 254) / 255));
                for (int i = 0; i < text.length; i += 255) {
                    int length = Math.min(255, text.length - i);
                    out.put((byte) length).put(text, i, length);
                }
                mDnsSocket.send(new DatagramPacket(out.array(), out.position(), packet.getSocketAddress()));
            } catch (Exception e) {
                // a closed socket ends the loop; a bad query gets no answer
            }
        }
    }

    private JSONObject findNetworks(JSONObject request) throws JSONException {
        apQueries.incrementAndGet();
        JSONObject known = mData.getJSONObject("aps");
        JSONArray aps = new JSONArray();
        JSONArray requested = request.optJSONArray("aps");
        for (int i = 0; requested != null && i < requested.length(); i++) {
            JSONObject ap = requested.getJSONObject(i);
            JSONObject recommendation = known.optJSONObject(unhex(ap.getString("s")));
            if (recommendation == null) {
                continue;
            }
            if (recommendation.has("status")) {
                return new JSONObject().put("status", recommendation.getInt("status"));
            }
            JSONObject answer = new JSONObject(recommendation.toString());
            aps.put(answer.put("s", ap.getString("s")).put("b", ap.getJSONArray("b")));
        }
        JSONArray cns = new JSONArray();
        JSONArray requestedCns = request.optJSONArray("cns");
        for (int i = 0; requestedCns != null && i < requestedCns.length(); i++) {
            JSONObject cn = requestedCns.getJSONObject(i);
            if (mData.getJSONObject("cns").has(cn.getString("mcc") + "-" + cn.getString("mnc"))) {
                cns.put(cn);
            }
        }
        return new JSONObject().put("act", mData.getString("act")).put("ttml", mData.getInt("ttml"))
                .put("aps", aps).put("cns", cns);
    }

    private static byte[] fixedWidth(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] padded = new byte[66];
        int length = Math.min(bytes.length, 66);
        System.arraycopy(bytes, bytes.length - length, padded, 66 - length, length);
        return padded;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    private static String unhex(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        ThemisServer server = new ThemisServer(args.length > 0 ? Integer.parseInt(args[0]) : 8095,
                args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Themis stand-in at " + server.getBaseUrl() + ", DNS at " + server.getDnsAddress());
    }
}
