package com.sollevel.http;

import java.nio.charset.StandardCharsets;

/**
 * Makes a URL that java.net.URI refuses acceptable by percent-encoding the characters URIs don't
 * allow (spaces, non-ASCII, ...), leaving its structure and existing escapes as they are.
 */
public class IPassURLEncoder {
    private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=%";

    public String encodeUrl(String url) {
        StringBuilder encoded = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || ALLOWED.indexOf(c) >= 0) {
                encoded.append(c);
            } else {
                encoded.append(String.format("%%%02X", b & 0xff));
            }
        }
        return encoded.toString();
    }
}
