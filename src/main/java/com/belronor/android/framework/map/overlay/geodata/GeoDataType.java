package com.belronor.android.framework.map.overlay.geodata;

/**
 * The kind of map data a geo object comes from; objects of different kinds sort in this order.
 */
public enum GeoDataType {
	/**
	 * The order matters: GeoObject.compareWith sorts objects of different kinds by their position
	 * here.
	 */
	WEATHER_FRONTS, PRESSURE_CENTERS, STORM_CELLS
}
