package com.sollevel.themis;

/**
 * The server's answer to a key exchange: its public point (base64), the key id, the caller id and
 * the ttml in seconds.
 */
public class ThemisKeyExchangeResponse {
    public String serverX;
    public String serverY;
    public String id;
    public String cid;
    public long ttml;
}
