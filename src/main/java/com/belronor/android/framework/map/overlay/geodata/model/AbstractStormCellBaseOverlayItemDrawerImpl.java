package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;

import com.belronor.android.framework.utils.DimensionUtils;

import java.util.List;

abstract class AbstractStormCellBaseOverlayItemDrawerImpl implements GeoOverlayItemDrawer, GeoOverlayItemRegionMatcher {
	private static final float ICON_SIZE = DimensionUtils.toPixels(24);
	/**
	 * The ring's radius is 0.75 of the icon size: 18dp around a 24dp icon, which clears the icon's
	 * corners at about 17dp from the centre.
	 */
	private static final float RING_RADIUS = ICON_SIZE * 0.75f;
	private static final float RING_WIDTH = DimensionUtils.toPixels(3);

	protected abstract int getCellColor(StormCellBase stormCell);

	@Override
	public void draw(Canvas canvas, GeoOverlayItem item, List<PointF> pixels, double metersPerPixel, Context ctx) {
		final PointF pixel = pixels.get(0);
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(RING_WIDTH);
		// The item's geo object must be a StormCellBase, and below the item must be an
		// AbstractStormCellBaseOverlayItemImpl, or these casts throw.
		paint.setColor(getCellColor((StormCellBase) item.getGeoObject()));
		canvas.drawCircle(pixel.x, pixel.y, RING_RADIUS, paint);

		final Drawable icon = ((AbstractStormCellBaseOverlayItemImpl) item).getIcon(ctx);
		final int half = Math.round(ICON_SIZE / 2);
		icon.setBounds(Math.round(pixel.x) - half, Math.round(pixel.y) - half, Math.round(pixel.x) + half, Math.round(pixel.y) + half);
		icon.draw(canvas);
	}

	@Override
	public boolean matches(GeoOverlayItem item, List<PointF> pixels, PointF tap, double metersPerPixel, Context ctx) {
		final PointF pixel = pixels.get(0);
		// A hit counts up to the radius plus a full stroke width, 18dp + 3dp = 21dp, so taps half
		// a stroke past the ring's outer edge still count.
		return Math.hypot(tap.x - pixel.x, tap.y - pixel.y) <= RING_RADIUS + RING_WIDTH;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
