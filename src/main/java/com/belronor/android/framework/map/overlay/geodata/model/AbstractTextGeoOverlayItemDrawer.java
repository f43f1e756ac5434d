package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.List;

/**
 * Draws a text item's style name centred on its first pixel. Hidden text draws nothing.
 */
abstract class AbstractTextGeoOverlayItemDrawer implements GeoOverlayItemDrawer {
	/**
	 * Sets the paint up for the item's text.
	 */
	protected abstract void drawText(GeoOverlayItem geoOverlayItem, Paint paint, double metersPerPixel, Context ctx);

	@Override
	public void draw(Canvas canvas, GeoOverlayItem item, List<PointF> pixels, double metersPerPixel, Context ctx) {
		final AbstractTextGeoOverlayItem textItem = (AbstractTextGeoOverlayItem) item;
		if (textItem.isTextVisible()) {
			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			drawText(item, paint, metersPerPixel, ctx);
			// Only the first pixel is used, so the list must hold at least one.
			final PointF pixel = pixels.get(0);
			// the baseline that centres the text's height on the point
			canvas.drawText(textItem.getStyleName(), pixel.x, pixel.y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
