package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.PointF;

import com.belronor.android.framework.utils.DimensionUtils;

import java.util.List;

/**
 * Matches a tap against the tokens laid out along a line as its drawer lays them out; the front
 * type's state tells which part of each token counts.
 */
abstract class AbstractTokenizedPolylineGeoOverlayItemRegionMatcher implements GeoOverlayItemRegionMatcher {
	/**
	 * Taps within 12dp of a token's chord count as hits.
	 */
	private static final float TOUCH_RADIUS = DimensionUtils.toPixels(12);

	/**
	 * The state of one match, taken from a pool and given back once the line is matched.
	 */
	protected abstract static class RegionMatchState {
		private PointF tap;
		private PointF tokenStart;
		private boolean matched;

		protected abstract void matchSegment(int segmentIndex, List<PointF> pixels, PointF startPixel, PointF midPixel,
				PointF endPixel, float shift);

		/**
		 * Matches a tap within the touch radius of the token from its start up to the end pixel.
		 */
		protected void matchEndPoint(List<PointF> pixels, PointF endPixel) {
			final float dx = endPixel.x - tokenStart.x;
			final float dy = endPixel.y - tokenStart.y;
			final float lengthSquared = dx * dx + dy * dy;
			// t is where the tap projects along the chord, as a fraction of its length. A
			// zero-length token measures from its start.
			float t = lengthSquared == 0 ? 0 : ((tap.x - tokenStart.x) * dx + (tap.y - tokenStart.y) * dy) / lengthSquared;
			// Clamping to 0..1 measures to the segment rather than the endless line, so a tap past
			// the end measures from the end pixel.
			t = Math.max(0, Math.min(1, t));
			if (Math.hypot(tap.x - tokenStart.x - t * dx, tap.y - tokenStart.y - t * dy) <= TOUCH_RADIUS) {
				matched = true;
			}
		}

		/**
		 * This clears references so a pooled state keeps no tap or pixels from an earlier match.
		 */
		void reset() {
			tap = null;
			tokenStart = null;
			matched = false;
		}
	}

	protected abstract RegionMatchState obtainState();

	protected abstract void releaseProcessor(RegionMatchState state);

	@Override
	public boolean matches(GeoOverlayItem item, List<PointF> pixels, PointF tap, double metersPerPixel, Context ctx) {
		// The drawer's own layout is used, so hits line up with the tokens drawn.
		final List<PointF> tokens = AbstractTokenizedWeatherFrontGeoOverlayItemDrawer.tokenPixels(pixels);
		final RegionMatchState state = obtainState();
		state.tap = tap;
		// Tokens come as start, middle and end pixels. The loop stops at the first token matched.
		for (int i = 0; i < tokens.size() / 3 && !state.matched; i++) {
			state.tokenStart = tokens.get(3 * i);
			state.matchSegment(i, pixels, tokens.get(3 * i), tokens.get(3 * i + 1), tokens.get(3 * i + 2),
				AbstractTokenizedWeatherFrontGeoOverlayItemDrawer.TOKEN_LENGTH / 2);
		}
		// The result is read before the state goes back to the pool, where it may be reused.
		final boolean matched = state.matched;
		releaseProcessor(state);
		return matched;
	}
}
