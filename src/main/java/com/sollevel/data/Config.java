package com.sollevel.data;

import android.content.Context;

import com.sollevel.util.AmIOnEntry;

import java.util.ArrayList;

/**
 * The profile's configuration.
 */
public class Config {
    // the built-in am.i.on address; the sollevel.amion.url setting replaces it
    private static final String AM_I_ON_URL = "http://amion.sollevel.com/amion";

    private static Config sInstance;

    // the profile's am.i.on addresses, asked in turn; empty when the profile names none
    private final ArrayList<AmIOnEntry> mAmIOnList = new ArrayList<>();
    private boolean mBetaCustomer;

    public static synchronized Config getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Config();
        }
        return sInstance;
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
