package com.sollevel.util;

/**
 * One am.i.on probe address of the profile and the body text it answers when online.
 */
public class AmIOnEntry {
    private final String mUrl;
    private final String mResponse;

    public AmIOnEntry(String url, String response) {
        mUrl = url;
        mResponse = response;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getResponse() {
        return mResponse;
    }
}
