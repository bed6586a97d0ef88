package com.sollevel.data;

import android.content.Context;

/**
 * The SDK's configuration.
 */
public class Config {
    /** Setting: base address of the Themis (Kronos) service. */
    public static final String KRONOS_URL_SETTING = "sollevel.kronos.url";
    private static final String DEFAULT_KRONOS_URL = "http://127.0.0.1:8095/kronos";
    /** Setting: "host:port" of the DNS resolver that carries the Themis key exchange over DNS. */
    public static final String KRONOS_DNS_SETTING = "sollevel.kronos.dns";
    public static final String DEFAULT_KRONOS_DNS = "127.0.0.1:8095";
    /** Settings: ID and version of the installed profile. */
    public static final String PROFILE_ID_SETTING = "sollevel.profile.id";
    public static final String PROFILE_VERSION_SETTING = "sollevel.profile.version";
    private static Config sInstance;
    private final Context mContext;

    private Config(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Config getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Config(context);
        }
        return sInstance;
    }

    public String getKronosRestAPQueryApi() {
        return System.getProperty(KRONOS_URL_SETTING, DEFAULT_KRONOS_URL) + "/aps";
    }

    public String getKronosEcdhKeyExchangeUrl() {
        return System.getProperty(KRONOS_URL_SETTING, DEFAULT_KRONOS_URL) + "/ecdh";
    }

    public String getProfileID() {
        return System.getProperty(PROFILE_ID_SETTING, "0");
    }

    public int getProfileVersion() {
        return Integer.parseInt(System.getProperty(PROFILE_VERSION_SETTING, "0"));
    }
}
