package com.belronor.android.framework.utils;

import android.content.res.Resources;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.settings.units.UnitsSettings;

import java.text.DecimalFormat;

public final class FormattingUtils {
	/**
	 * For example, 1013 millibars give 29.91 inches of mercury.
	 */
	private static final float INCHES_OF_MERCURY_PER_MILLIBAR = 0.02953f;

	private FormattingUtils() {
	}

	/**
	 * Formats a pressure given in millibars in the unit of the settings.
	 */
	public static String formatPressure(Resources res, int millibars, UnitsSettings units) {
		if (units.getPressureUnit() == UnitsSettings.PressureUnit.INCHES_OF_MERCURY) {
			return res.getString(R.string.pressure_inches_of_mercury,
				formatNumber(millibars * INCHES_OF_MERCURY_PER_MILLIBAR, "#0.00"));
		}
		// Millibars show as whole numbers, such as 1013.
		return res.getString(R.string.pressure_millibars, formatNumber(millibars, "#0"));
	}

	public static String formatNumber(float value, String pattern) {
		// A new format is made on each call, so calls on several threads share no format.
		return new DecimalFormat(pattern).format(value);
	}
}
