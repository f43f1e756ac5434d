package com.garrotor.advert.config;

import org.json.JSONObject;

/**
 * Settings of the location SDK's beacon scanning.
 */
public class ElnotecConfig extends AdConfiguration.Section {

    ElnotecConfig(JSONObject json) {
        super(json);
    }

    public boolean isEnabled() {
        // Scanning stays off unless "enabled" is true.
        return json.optBoolean("enabled", false);
    }
}
