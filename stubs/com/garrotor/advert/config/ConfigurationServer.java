/*
 * Stand-in for the ad service's configuration server: answers with the configuration it was given
 * for a partner keyword and records the keyword of every request.
 */
package com.garrotor.advert.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConfigurationServer {

    private static final Map<String, String> configurations = new HashMap<>();
    public static final List<String> requests = new ArrayList<>();

    private ConfigurationServer() {
    }

    /**
     * Sets the configuration JSON served for the partner keyword
     */
    public static synchronized void putConfiguration(String partnerKeyword, String json) {
        configurations.put(partnerKeyword, json);
    }

    /**
     * @return the configuration JSON for the keyword, null when the server has none
     */
    static synchronized String fetch(String partnerKeyword, String diagnosticsEndpoint) {
        requests.add(partnerKeyword);
        return configurations.get(partnerKeyword);
    }
}
