package com.sollevel.util;

/**
 * Parameters built into the SDK.
 */
public class AppParams {
    // body text the built-in am.i.on address answers when the device is online
    private static final String AM_I_ON_RESPONSE = "am.i.on: online";

    public static String getAmIOnResponse() {
        return AM_I_ON_RESPONSE;
    }
}
