package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

class PressureCenterOverlayItemImplDrawerImpl extends AbstractTextGeoOverlayItemDrawer {
	static final GeoOverlayItemDrawer INSTANCE = new PressureCenterOverlayItemImplDrawerImpl();

	@Override
	protected void drawText (GeoOverlayItem geoOverlayItem, Paint paint, double metersPerPixel, Context ctx) {
		// Uses the same text drawing as the region matcher, so what is hit-tested matches what is
		// drawn.
		PressureCenterOverlayItemImpl.drawPressureCenter(geoOverlayItem, paint, metersPerPixel, ctx);
	}

	public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR = new Parcelable.Creator<GeoOverlayItemDrawer>() {
		public GeoOverlayItemDrawer createFromParcel(Parcel in) {
			return INSTANCE;
		}

		public GeoOverlayItemDrawer[] newArray(int size) {
			return new GeoOverlayItemDrawer[size];
		}
	};
}
