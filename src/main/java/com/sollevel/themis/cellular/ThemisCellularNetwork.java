package com.sollevel.themis.cellular;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cellular network as Themis names it: its mobile country and network codes.
 */
public class ThemisCellularNetwork {
    private final String mMcc;
    private final String mMnc;

    public ThemisCellularNetwork(String mcc, String mnc) {
        mMcc = mcc;
        mMnc = mnc;
    }

    public ThemisCellularNetwork(JSONObject jsonObject) throws JSONException {
        this(jsonObject.getString("mcc"), jsonObject.getString("mnc"));
    }

    public String getUniqueId() {
        return mMcc + "-" + mMnc;
    }

    /**
     * Returns null when the JSON cannot be built.
     */
    public JSONObject toJsonObject() {
        try {
            return new JSONObject().put("mcc", mMcc).put("mnc", mMnc);
        } catch (JSONException e) {
            return null;
        }
    }
}
