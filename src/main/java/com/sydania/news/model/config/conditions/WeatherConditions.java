package com.sydania.news.model.config.conditions;

/**
 * The weather conditions screens of the app config; the radar map is left out when it has no block.
 */
public class WeatherConditions {

    public RadarMapBlock radarMap;

    /**
     * Null when the config has no radar map block; check for that before reading its settings.
     */
    public RadarMapBlock getRadarMapBlock() {
        return radarMap;
    }

    public static class RadarMapBlock {

        public Settings settings;

        public static class Settings {

            public MapConfig map;

            public MapConfig getMapConfig() {
                return map;
            }
        }
    }
}
