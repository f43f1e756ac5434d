package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

/**
 * A storm cell shown as its icon in a ring of its cell colour; the drawer also matches taps on
 * what it draws.
 */
abstract class AbstractStormCellBaseOverlayItemImpl extends GeoOverlayItem {
	AbstractStormCellBaseOverlayItemImpl(SinglePointGeoObject point) {
		super(point);
	}

	AbstractStormCellBaseOverlayItemImpl(Parcel in) {
		super(in);
	}

	public abstract Drawable getIcon(Context ctx);

	@Override
	protected GeoOverlayItemRegionMatcher getRegionMatcher() {
		// The drawer must also implement the matcher interface, as the storm cell drawer does, or
		// this cast throws.
		return (GeoOverlayItemRegionMatcher) getDrawer();
	}
}
