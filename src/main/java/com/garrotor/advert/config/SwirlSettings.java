package com.garrotor.advert.config;

import org.json.JSONObject;

/**
 * Settings of the Swirl proximity component.
 */
public class SwirlSettings extends AdConfiguration.Section {

    SwirlSettings(JSONObject json) {
        // Carries only the wake setting common to every section.
        super(json);
    }
}
