package com.belronor.android.framework.utils;

import java.util.TimeZone;

/**
 * Holds only constants. The private constructor keeps it from being instantiated.
 */
public final class TimeUtils {
	/**
	 * The zone the map data's times are written in.
	 */
	public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone("UTC");

	private TimeUtils() {
	}
}
