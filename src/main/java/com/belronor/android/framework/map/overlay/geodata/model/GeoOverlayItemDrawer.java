package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Draws overlay items. Drawers hold no state, so they parcel as nothing and unparcel as their
 * shared instance.
 */
public interface GeoOverlayItemDrawer extends Parcelable {
	void draw(Canvas canvas, GeoOverlayItem item, List<PointF> pixels, double metersPerPixel, Context ctx);

	@Override
	default int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written, so any field a drawer held would be lost across a parcel.
	 */
	@Override
	default void writeToParcel(Parcel dest, int flags) {
	}
}
