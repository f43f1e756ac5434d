package com.belronor.android.framework.map.settings;

import java.util.HashMap;
import java.util.Map;

public class MapSettingsProvider {
	private final Map<Class<?>, MapSettings> settings = new HashMap<Class<?>, MapSettings>();

	public MapSettingsProvider(MapSettings... groups) {
		for (MapSettings group : groups) {
			// Groups are keyed by exact class, so a repeated class keeps the last group given.
			settings.put(group.getClass(), group);
		}
	}

	public <T extends MapSettings> T getSettings(Class<T> type) {
		// A class with no group gives null.
		return type.cast(settings.get(type));
	}
}
