package com.sollevel.themis;

/**
 * The shared Themis key (hex) and the uuid the server knows it by.
 */
public class ThemisKey {
    private final String mKey;
    private final String mUuid;

    public ThemisKey(String key, String uuid) {
        mKey = key;
        mUuid = uuid;
    }

    public String get_key() {
        return mKey;
    }

    public String get_uuid() {
        return mUuid;
    }
}
