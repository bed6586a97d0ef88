/*
 * Builds a TXT query packet by hand, sends it once over a fresh UDP socket and waits for a single
 * reply. It parses only enough of the reply to pull out the TXT strings. The random query id links
 * buildQuery to readTxtAnswers: a reply with another id is ignored. A malformed or truncated reply
 * throws inside the parser, and sendDNSRequest catches and logs it.
 */
package com.sollevel.themis;

import com.sollevel.data.Config;
import com.sollevel.util.Log;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Sends DNS TXT queries over UDP to the resolver that the setting Config.KRONOS_DNS_SETTING
 * ("host:port") names.
 */
public class DNSUtil {
    private static final String TAG = "OM.DNSUtil";
    private static final int TYPE_TXT = 16;
    private static final int CLASS_IN = 1;

    /**
     * Queries the TXT records of the name request and appends their text to response; on a
     * timeout or an error response stays as it was.
     */
    public void sendDNSRequest(String request, int timeoutMs, StringBuilder response) {
        // The setting must hold "host:port", with the port in server[1].
        String[] server = System.getProperty(Config.KRONOS_DNS_SETTING, Config.DEFAULT_KRONOS_DNS).split(":");
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            // A 16-bit id, written big-endian into the header and checked again on the reply.
            int id = new SecureRandom().nextInt(0x10000);
            byte[] query = buildQuery(id, request);
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(server[0]),
                    Integer.parseInt(server[1])));
            byte[] buffer = new byte[4096];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            socket.receive(packet);
            readTxtAnswers(ByteBuffer.wrap(buffer, 0, packet.getLength()), id, response);
        } catch (SocketTimeoutException e) {
            Log.i(TAG, "DNS request timed out after ", timeoutMs, "ms");
        } catch (Exception e) {
            Log.e(TAG, "DNS request failed: ", e.getMessage());
        }
    }

    private static byte[] buildQuery(int id, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // id, flags (recursion desired), one question, no other records
        byte[] header = {(byte) (id >> 8), (byte) id, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0};
        out.write(header, 0, header.length);
        // Each label is a length byte followed by its ASCII bytes; for example "ab.kx.kronos" is
        // written as 2 "ab" 2 "kx" 6 "kronos" 0.
        for (String label : name.split("\\.")) {
            byte[] bytes = label.getBytes(StandardCharsets.US_ASCII);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        // QTYPE 16 (TXT) and QCLASS 1 (IN), each as two big-endian bytes.
        byte[] question = {0, TYPE_TXT, 0, CLASS_IN};
        out.write(question, 0, question.length);
        return out.toByteArray();
    }

    private static void readTxtAnswers(ByteBuffer in, int id, StringBuilder response) {
        int flags = in.getShort(2) & 0xffff;
        // The low four flag bits are the response code; any nonzero value means the server
        // reported an error.
        if ((in.getShort(0) & 0xffff) != id || (flags & 0x000f) != 0) {
            Log.i(TAG, "DNS answer with error or for another query, flags=", flags);
            return;
        }
        int questions = in.getShort(4) & 0xffff;
        int answers = in.getShort(6) & 0xffff;
        // The absolute getShort calls above do not move the position, so parsing starts here,
        // right after the 12-byte header.
        in.position(12);
        for (int i = 0; i < questions; i++) {
            skipName(in);
            // Skips the question's type and class.
            in.position(in.position() + 4);
        }
        for (int i = 0; i < answers; i++) {
            skipName(in);
            int type = in.getShort() & 0xffff;
            in.position(in.position() + 6); // class, ttl
            // RDLENGTH gives where this record's data ends.
            int end = (in.getShort() & 0xffff) + in.position();
            // TXT data is a run of length-prefixed strings. They are appended with no separator,
            // so the caller sees one joined string.
            while (type == TYPE_TXT && in.position() < end) {
                byte[] text = new byte[in.get() & 0xff];
                in.get(text);
                response.append(new String(text, StandardCharsets.US_ASCII));
            }
            // Jumping to end also skips the data of records that are not TXT.
            in.position(end);
        }
    }

    private static void skipName(ByteBuffer in) {
        int length;
        while ((length = in.get() & 0xff) != 0) {
            if ((length & 0xc0) == 0xc0) { // compression pointer ends the name
                // A pointer takes two bytes; this reads the second one.
                in.get();
                return;
            }
            // A plain label: skip its bytes and read the next length.
            in.position(in.position() + length);
        }
    }
}
