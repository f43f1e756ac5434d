package com.belronor.android.framework.utils;

import android.content.Context;
import android.text.format.DateFormat;

public final class TimePatternUtils {
	private TimePatternUtils() {
	}

	/**
	 * Returns the 24 hour pattern when the device shows 24 hour time, else the 12 hour one.
	 */
	public static String selectTimePattern(int pattern12Id, int pattern24Id, Context ctx) {
		// Both ids are string resources. The choice follows the device setting at the time of the
		// call.
		return ctx.getString(DateFormat.is24HourFormat(ctx) ? pattern24Id : pattern12Id);
	}
}
