package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

/**
 * Matches a tap inside the box of the text the drawer draws centred on the item's point.
 */
abstract class AbstractTextGeoOverlayItemRegionMatcher implements GeoOverlayItemRegionMatcher {
	/**
	 * Sets the paint up for the item's text, as the drawer does.
	 */
	protected abstract void drawText(GeoOverlayItem geoOverlayItem, Paint paint, double metersPerPixel, Context ctx);

	@Override
	public boolean matches(GeoOverlayItem item, List<PointF> pixels, PointF tap, double metersPerPixel, Context ctx) {
		final AbstractTextGeoOverlayItem textItem = (AbstractTextGeoOverlayItem) item;
		if (!textItem.isTextVisible()) {
			return false;
		}
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The paint must be set up as the drawer's is, or the measured box will differ from the
		// drawn text.
		drawText(item, paint, metersPerPixel, ctx);
		final PointF pixel = pixels.get(0);
		final float halfWidth = paint.measureText(textItem.getStyleName()) / 2;
		// ascent is negative, so descent minus ascent is the full height: ascent -22 and descent 6
		// give a half height of 14.
		final float halfHeight = (paint.descent() - paint.ascent()) / 2;
		// The box is centred on the point, matching the drawer's baseline shift.
		return Math.abs(tap.x - pixel.x) <= halfWidth && Math.abs(tap.y - pixel.y) <= halfHeight;
	}
}
