package com.sollevel.data;

import android.content.Context;

import com.sollevel.util.AmIOnEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * The SDK's configuration: where its configuration files live, and the profile's settings.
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
    /** Setting: the am.i.on address the probe asks when the profile names none. */
    public static final String AM_I_ON_URL_SETTING = "sollevel.amion.url";
    private static final String DEFAULT_AM_I_ON_URL = "http://127.0.0.1:8093/amion";

    private static Config sInstance;
    private final Context mContext;

    // the profile's am.i.on addresses, asked in turn; empty when the profile names none
    private final ArrayList<AmIOnEntry> mAmIOnList = new ArrayList<>();
    private boolean mBetaCustomer;

    /** The folders configuration files are kept in, each a private folder of the app. */
    public enum EnumFileLocation {
        /** files that override the profile's */
        AppProfile_Custom("profile_custom"),
        /** the files of the installed profile */
        AppProfile("profile"),
        /** the client configuration the app ships */
        AppBundle_OmClientConfig("omclientconfig");

        private final String mDirName;

        EnumFileLocation(String dirName) {
            mDirName = dirName;
        }
    }

    private Config(Context context) {
        mContext = context;
    }

    public static synchronized Config getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new Config(appContext);
        }
        return sInstance;
    }

    /** @return the folder of the location; it is made if missing */
    private File getLocationDir(EnumFileLocation location) {
        return mContext.getDir(location.mDirName, Context.MODE_PRIVATE);
    }

    /**
     * @param locations the locations to look in, first first
     * @param filename the file's name
     * @return the file in the first location that has it, or null if none has
     */
    public File findConfigFile(EnumFileLocation[] locations, OMFilename filename) {
        for (EnumFileLocation location : locations) {
            File file = new File(getLocationDir(location), filename.getFullFilename());
            if (file.exists()) {
                return file;
            }
        }
        return null;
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

    public ArrayList<AmIOnEntry> getAmIOnList() {
        return mAmIOnList;
    }

    public String getAmIOnUrl() {
        return System.getProperty(AM_I_ON_URL_SETTING, DEFAULT_AM_I_ON_URL);
    }

    public boolean isBetaCustomer() {
        return mBetaCustomer;
    }
}
