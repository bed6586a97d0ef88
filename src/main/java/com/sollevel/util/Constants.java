package com.sollevel.util;

public class Constants {
    /** The user agent the SDK's http requests identify with. */
    public static final String USER_AGENT = "SolleVel/1.0 (Android)";
}
