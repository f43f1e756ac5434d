package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.belronor.android.framework.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a front as its line and, along the line's pixels, a token every so often: a shape that
 * the front type's state appends to a path and that is filled in the state's colour.
 */
abstract class AbstractTokenizedWeatherFrontGeoOverlayItemDrawer implements GeoOverlayItemDrawer {
	/**
	 * Package-visible so the matcher lays tokens out with the same length and shift.
	 */
	static final float TOKEN_LENGTH = DimensionUtils.toPixels(12);
	private static final float TOKEN_GAP = DimensionUtils.toPixels(16);

	/**
	 * The state of one draw, taken from a pool and given back once the front is drawn.
	 */
	protected abstract static class DrawState {
		private AbstractPolylineGeoOverlayItem item;
		private PointF tokenStart;

		/**
		 * Appends the shape of one token, which runs from the start to the end pixel.
		 */
		protected abstract void appendPath(int segmentIndex, List<PointF> pixels, PointF startPixel, PointF midPixel,
				PointF endPixel, float shift, Path path);

		/**
		 * By default every token takes the line's colour. States may colour tokens by their index.
		 */
		protected int getColor(Context context, int segmentIndex) {
			return item.getColor(context);
		}

		/**
		 * Appends a half disc on the left of the way from one pixel to the other, bulging by shift.
		 */
		protected void appendArc(Path path, List<PointF> pixels, PointF from, PointF to, float shift) {
			// (dy, -dx) is the left-hand normal on screen, where y grows downward. From (0,0) to
			// (10,0) with shift 6, the scale is 0.8, both control points sit 8 pixels above the
			// chord, and the curve peaks 6 above it.
			final float dx = to.x - from.x;
			final float dy = to.y - from.y;
			// control points 4/3 of the bulge off the chord make the curve bulge by the shift
			final float scale = shift * 4 / 3 / (float) Math.hypot(dx, dy);
			path.moveTo(from.x, from.y);
			path.cubicTo(from.x + dy * scale, from.y - dx * scale, to.x + dy * scale, to.y - dx * scale, to.x, to.y);
			path.close();
		}

		/**
		 * Appends a triangle on the left of the token, from its start to the end pixel.
		 */
		protected void appendEndCap(Path path, List<PointF> pixels, PointF endPixel) {
			final float dx = endPixel.x - tokenStart.x;
			final float dy = endPixel.y - tokenStart.y;
			path.moveTo(tokenStart.x, tokenStart.y);
			// The apex sits off the midpoint on the left, 0.8 of the start-to-end distance out: a
			// 12-pixel token gets its apex 9.6 pixels away.
			path.lineTo((tokenStart.x + endPixel.x) / 2 + dy * 0.8f, (tokenStart.y + endPixel.y) / 2 - dx * 0.8f);
			path.lineTo(endPixel.x, endPixel.y);
			path.close();
		}

		void reset() {
			item = null;
			tokenStart = null;
		}
	}

	protected abstract DrawState obtainState();

	protected abstract void releaseProcessor(DrawState state);

	@Override
	public void draw(Canvas canvas, GeoOverlayItem item, List<PointF> pixels, double metersPerPixel, Context ctx) {
		final AbstractPolylineGeoOverlayItem front = (AbstractPolylineGeoOverlayItem) item;
		final Path path = new Path();
		// An empty pixel list draws no line and yields no tokens.
		for (int i = 0; i < pixels.size(); i++) {
			if (i == 0) {
				path.moveTo(pixels.get(i).x, pixels.get(i).y);
			} else {
				path.lineTo(pixels.get(i).x, pixels.get(i).y);
			}
		}
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(front.getStrokeWidth(ctx.getResources()));
		paint.setColor(front.getColor(ctx));
		paint.setPathEffect(front.getPathEffect());
		canvas.drawPath(path, paint);

		// Tokens are filled and unpatterned, so a dry line's dash does not cut through them.
		paint.setStyle(Paint.Style.FILL);
		paint.setPathEffect(null);
		final List<PointF> tokens = tokenPixels(pixels);
		final DrawState state = obtainState();
		state.item = front;
		// Each token is drawn on its own path so that it can take its own colour.
		for (int i = 0; i < tokens.size() / 3; i++) {
			state.tokenStart = tokens.get(3 * i);
			path.reset();
			state.appendPath(i, pixels, tokens.get(3 * i), tokens.get(3 * i + 1), tokens.get(3 * i + 2), TOKEN_LENGTH / 2, path);
			paint.setColor(state.getColor(ctx, i));
			canvas.drawPath(path, paint);
		}
		releaseProcessor(state);
	}

	/**
	 * The start, middle and end pixel of each token along the line, three by three. Tokens are
	 * TOKEN_LENGTH long with TOKEN_GAP between them, half a gap in from the line's start.
	 */
	static List<PointF> tokenPixels(List<PointF> pixels) {
		final List<PointF> tokens = new ArrayList<PointF>();
		// next is the distance along the line of the next token pixel. The first sits half a gap
		// in.
		float next = TOKEN_GAP / 2;
		float walked = 0;
		for (int i = 1; i < pixels.size(); i++) {
			final PointF from = pixels.get(i - 1);
			final PointF to = pixels.get(i);
			final float length = (float) Math.hypot(to.x - from.x, to.y - from.y);
			// One segment may hold several token pixels or none, and a token may straddle
			// segments.
			while (next <= walked + length) {
				final float t = (next - walked) / length;
				tokens.add(new PointF(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t));
				// After a token's end pixel, a gap is skipped. Otherwise the step is half a token.
				// With 12dp tokens and 16dp gaps, pixels fall at 8, 14 and 20, then 36, 42 and 48.
				next += tokens.size() % 3 == 0 ? TOKEN_GAP : TOKEN_LENGTH / 2;
			}
			walked += length;
		}
		// This drops a token cut short by the line's end, so the list holds only whole triples. A
		// line shorter than half a gap plus a token gives none.
		return tokens.subList(0, tokens.size() - tokens.size() % 3);
	}
}
