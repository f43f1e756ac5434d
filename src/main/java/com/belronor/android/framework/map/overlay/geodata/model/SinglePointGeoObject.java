package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;

public interface SinglePointGeoObject extends GeoObject {
	LatLng getLatLng();
}
