package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Parcel;

import com.belronor.android.framework.map.settings.MapSettingsProvider;

/**
 * An item shown as the text of its style, centred on its point.
 */
abstract class AbstractTextGeoOverlayItem extends GeoOverlayItem {
	AbstractTextGeoOverlayItem(SinglePointGeoObject point) {
		super(point);
	}

	AbstractTextGeoOverlayItem(Parcel in) {
		super(in);
	}

	/**
	 * This is the text both drawn and measured for taps, so the drawer and the matcher see the
	 * same string.
	 */
	public abstract String getStyleName();

	/**
	 * When false, nothing is drawn and no tap matches.
	 */
	public abstract boolean isTextVisible();

	public abstract String buildCalloutText(MapSettingsProvider settings, Context ctx);
}
