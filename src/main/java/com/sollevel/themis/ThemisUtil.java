package com.sollevel.themis;

public class ThemisUtil {
    /**
     * A stored ttml is the absolute time (ms) before which the server is not to be called again;
     * 0 means no window. graceMs moves the current time forward.
     */
    public static boolean canInitiateAPICall(long currentTimeMs, long graceMs, long ttmlMs) {
        return ttmlMs <= 0 || currentTimeMs + graceMs >= ttmlMs;
    }
}
