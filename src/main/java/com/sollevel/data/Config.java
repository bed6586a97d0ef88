package com.sollevel.data;

import android.content.Context;

import java.io.File;

/**
 * The SDK's configuration: where its configuration files live.
 */
public class Config {
    private static Config sInstance;
    private final Context mContext;

    /** The folders configuration files are kept in, each a private folder of the app. */
    public enum EnumFileLocation {
        /** files that override the profile's */
        AppProfile_Custom("profile_custom"),
        /** the files of the installed profile */
        AppProfile("profile");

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
}
