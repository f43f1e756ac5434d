package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.support.v4.content.ContextCompat;

import com.belronor.android.framework.R;
import com.belronor.android.framework.utils.DimensionUtils;

/**
 * Each front type's colour, line effect, drawer and region matcher. A dry line has no drawer of
 * its own: it draws the warm front's arcs in its colour on a dashed line.
 */
public enum WeatherFrontType {
	/**
	 * Drawers and matchers are shared instances, since parcelling writes nothing of them.
	 */
	WARM(R.color.weather_front_warm, null,
		WarmWeatherFrontGeoOverlayItemDrawerImpl.instance, WarmWeatherFrontGeoOverlayItemRegionMatcherImpl.instance),
	STATIONARY(R.color.weather_front_stationary, null,
		StationaryWeatherFrontGeoOverlayItemDrawerImpl.instance, StationaryWeatherFrontGeoOverlayItemRegionMatcherImpl.instance),
	OCCLUDED(R.color.weather_front_occluded, null,
		OccludedWeatherFrontGeoOverlayItemDrawerImpl.INSTANCE, OccludedWeatherFrontGeoOverlayItemRegionMatcherImpl.INSTANCE),
	/**
	 * The dash runs 12dp on and 6dp off, measured with the system density when the enum loads.
	 */
	DRY_LINE(R.color.weather_front_dry_line,
		new DashPathEffect(new float[] {DimensionUtils.toPixels(12), DimensionUtils.toPixels(6)}, 0),
		WarmWeatherFrontGeoOverlayItemDrawerImpl.instance, DryLineWeatherFrontGeoOverlayItemRegionMatcherImpl.INSTANCE);

	private final int colorId;
	private final PathEffect pathEffect;
	private final GeoOverlayItemDrawer drawer;
	private final GeoOverlayItemRegionMatcher regionMatcher;

	WeatherFrontType(int colorId, PathEffect pathEffect, GeoOverlayItemDrawer drawer, GeoOverlayItemRegionMatcher regionMatcher) {
		this.colorId = colorId;
		this.pathEffect = pathEffect;
		this.drawer = drawer;
		this.regionMatcher = regionMatcher;
	}

	public int getColor(Context context) {
		// The colour is resolved against the given context on each call.
		return ContextCompat.getColor(context, colorId);
	}

	public PathEffect getPathEffect() {
		// Null means a solid line. The drawer applies the effect to the line only, never to the
		// tokens.
		return pathEffect;
	}

	GeoOverlayItemDrawer getDrawer() {
		return drawer;
	}

	GeoOverlayItemRegionMatcher getRegionMatcher() {
		return regionMatcher;
	}
}
