package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface PolylineGeoObject extends GeoObject {
	/**
	 * Points are in line order, and drawers get pixels in the same order.
	 */
	List<LatLng> getPoints();
}
