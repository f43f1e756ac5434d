package com.belronor.android.framework.utils;

import android.content.res.Resources;

public final class DimensionUtils {
	private DimensionUtils() {
	}

	/**
	 * Converts density-independent pixels to pixels with the system display's density.
	 */
	public static float toPixels(double dp) {
		// This uses the system resources, not an activity's: 12dp at density 2 gives 24 pixels.
		return (float) (dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
