package com.garrotor.advert.config;

import org.json.JSONObject;

/**
 * Which viewability measurements the ads run.
 */
public class ViewabilityConfig extends AdConfiguration.Section {

    ViewabilityConfig(JSONObject json) {
        super(json);
    }

    /**
     * Every measurement defaults to off.
     */
    public boolean isMoatEnabled() {
        return json.optBoolean("moat", false);
    }

    public boolean isIasEnabled() {
        return json.optBoolean("ias", false);
    }

    public boolean isDvEnabled() {
        return json.optBoolean("dv", false);
    }

    public String getDvKey() {
        // An absent key gives null, not an empty string.
        return json.optString("dv_key", null);
    }
}
