package com.valsalor.dvsdk.entities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a visit request: the impression id that the view's other requests carry.
 */
public class Visit {

    private static final String IMPRESSION_ID_KEY = "impressionId";

    private final String impressionId;

    public Visit(JSONObject data) throws JSONException {
        // getString throws when the key is missing, so no Visit exists without an impression id.
        this.impressionId = data.getString(IMPRESSION_ID_KEY);
    }

    public String getImpressionId() {
        return impressionId;
    }
}
