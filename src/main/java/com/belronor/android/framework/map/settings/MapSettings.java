package com.belronor.android.framework.map.settings;

/**
 * One group of the map's settings, looked up by its class in a {@link MapSettingsProvider}.
 */
public interface MapSettings {
}
