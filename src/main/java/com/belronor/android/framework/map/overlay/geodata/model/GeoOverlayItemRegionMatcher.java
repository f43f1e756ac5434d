package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Tells whether a tap falls on what a drawer drew. Matchers hold no state, so they parcel as
 * nothing and unparcel as their shared instance.
 */
public interface GeoOverlayItemRegionMatcher extends Parcelable {
	/**
	 * The pixels follow the geo points' order, as given to the drawer, and the tap uses the same
	 * canvas coordinates.
	 */
	boolean matches(GeoOverlayItem item, List<PointF> pixels, PointF tap, double metersPerPixel, Context ctx);

	@Override
	default int describeContents() {
		return 0;
	}

	@Override
	default void writeToParcel(Parcel dest, int flags) {
	}
}
