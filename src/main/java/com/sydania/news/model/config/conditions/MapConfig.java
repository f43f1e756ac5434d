package com.sydania.news.model.config.conditions;

import java.util.List;

/**
 * A map's settings: its zoom, whether it shows ads, and the ad targets, the first one primary.
 */
public class MapConfig {

    public float zoom;
    public boolean showAds;
    public List<String> adTargets;

    /**
     * Null when the list is missing or empty, so callers need no checks of their own.
     */
    public String getPrimaryAdTarget() {
        return adTargets == null || adTargets.isEmpty() ? null : adTargets.get(0);
    }
}
