package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The points of a polyline, in order.
 */
public class GeoPointHolder {
	private final List<LatLng> points;

	public GeoPointHolder(List<LatLng> points) {
		// The given list itself is kept, so later changes to it show through getPoints.
		this.points = points;
	}

	public List<LatLng> getPoints() {
		return points;
	}
}
