package com.sydania.news.model.config;

import com.sydania.news.model.config.conditions.ConditionsLocation;
import com.sydania.news.model.config.conditions.WeatherConditions;

import java.util.List;

/**
 * The app config: the feed address, the weather locations, and the weather conditions screens.
 * The starting and default locations are named among the locations.
 */
public class AppConfig {

    /** The setting (a system property) that points the feed at another address. */
    public static final String FEED_URL_SETTING = "sydania.feed.url";

    public String feedUrl;
    public String startingLocation;
    public String defaultLocation;
    public List<ConditionsLocation> locations;
    public WeatherConditions weatherConditions;

    public String getFeedUrl() {
        // When the system property is set it wins over the feedUrl from the config.
        return System.getProperty(FEED_URL_SETTING, feedUrl);
    }

    public ConditionsLocation getStartingLocation() {
        return find(startingLocation);
    }

    public ConditionsLocation getDefaultLocation() {
        return find(defaultLocation);
    }

    /**
     * Names must match exactly. A null name, or one no location has, gives null. Both locations
     * and each entry's name must be non-null.
     */
    private ConditionsLocation find(String name) {
        for (ConditionsLocation location : locations) {
            if (location.name.equals(name)) {
                return location;
            }
        }
        return null;
    }
}
