package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PathEffect;
import android.os.Parcel;

import com.belronor.android.framework.map.settings.MapSettings;

/**
 * A line item. The front drawer takes the line's stroke width, colour and path effect from it, and
 * by default the tokens' colour as well.
 */
abstract class AbstractPolylineGeoOverlayItem extends GeoOverlayItem {
	AbstractPolylineGeoOverlayItem(PolylineGeoObject polyline) {
		super(polyline);
	}

	AbstractPolylineGeoOverlayItem(Parcel in) {
		super(in);
	}

	public abstract float getStrokeWidth(Resources resources);

	public abstract int getColor(Context context);

	public abstract String getLabel(MapSettings settings, Context context);

	public abstract PathEffect getPathEffect();
}
