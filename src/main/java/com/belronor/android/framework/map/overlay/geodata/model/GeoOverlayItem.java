package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What the map shows for one geo object. The host projects the object's points to pixels; the
 * item's drawer draws it there and its region matcher tells whether a tap hits it.
 */
public abstract class GeoOverlayItem implements Parcelable {
	/**
	 * The geo object is the item's whole parcelled state.
	 */
	private final GeoObject geoObject;

	GeoOverlayItem(GeoObject geoObject) {
		this.geoObject = geoObject;
	}

	GeoOverlayItem(Parcel in) {
		// This class's loader lets the parcel find the geo object's class in this package.
		geoObject = in.readParcelable(GeoOverlayItem.class.getClassLoader());
	}

	public GeoObject getGeoObject() {
		return geoObject;
	}

	protected abstract GeoOverlayItemDrawer getDrawer();

	protected abstract GeoOverlayItemRegionMatcher getRegionMatcher();

	/**
	 * @param pixels the object's points on the canvas, in the order of its geo points
	 */
	public void draw(Canvas canvas, List<PointF> pixels, double metersPerPixel, Context ctx) {
		// Pixels must follow the geo points' order, because drawers use their positions, such as
		// the first pixel.
		getDrawer().draw(canvas, this, pixels, metersPerPixel, ctx);
	}

	public boolean matches(List<PointF> pixels, PointF tap, double metersPerPixel, Context ctx) {
		return getRegionMatcher().matches(this, pixels, tap, metersPerPixel, ctx);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the geo object is written. The drawer and matcher come from the subclass, not from
		// the parcel.
		dest.writeParcelable(geoObject, flags);
	}
}
