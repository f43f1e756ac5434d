package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

class PressureCenterOverlayItemImplRegionMatcherImpl extends AbstractTextGeoOverlayItemRegionMatcher {
	static final GeoOverlayItemRegionMatcher INSTANCE = new PressureCenterOverlayItemImplRegionMatcherImpl();

	@Override
	protected void drawText (GeoOverlayItem geoOverlayItem, Paint paint, double metersPerPixel, Context ctx) {
		// Must stay in step with the drawer's drawText, or hit areas would not match the drawn
		// text.
		PressureCenterOverlayItemImpl.drawPressureCenter(geoOverlayItem, paint, metersPerPixel, ctx);
	}

	public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR = new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {
		public GeoOverlayItemRegionMatcher createFromParcel(Parcel in) {
			return INSTANCE;
		}

		public GeoOverlayItemRegionMatcher[] newArray(int size) {
			return new GeoOverlayItemRegionMatcher[size];
		}
	};
}
