package com.sollevel.data;

import android.content.Context;

import com.sollevel.util.AmIOnEntry;

import java.io.File;
import java.util.ArrayList;

/**
 * The SDK's configuration: where its configuration files live, and the profile's settings.
 */
public class Config {
    // the built-in am.i.on address; the sollevel.amion.url setting replaces it
    private static final String AM_I_ON_URL = "http://amion.sollevel.com/amion";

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

    public ArrayList<AmIOnEntry> getAmIOnList() {
        return mAmIOnList;
    }

    public String getAmIOnUrl() {
        return System.getProperty("sollevel.amion.url", AM_I_ON_URL);
    }

    public boolean isBetaCustomer() {
        return mBetaCustomer;
    }
}
