package com.sollevel.themis.cellular;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Themis answer for one cellular network ("cns" in the Themis answer).
 */
public class ThemisCNResponse {
    public final ThemisCellularNetwork CellularNetwork;

    public ThemisCNResponse(JSONObject jsonObject) throws JSONException {
        CellularNetwork = new ThemisCellularNetwork(jsonObject);
    }
}
