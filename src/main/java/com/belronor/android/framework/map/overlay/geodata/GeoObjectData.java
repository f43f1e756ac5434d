package com.belronor.android.framework.map.overlay.geodata;

/**
 * What a geo object keeps of the data it was read from.
 */
public class GeoObjectData {
	/**
	 * Only the type is kept, so a polyline object rebuilds this from the parcelled type alone.
	 */
	private final GeoDataType type;

	public GeoObjectData(GeoDataType type) {
		this.type = type;
	}

	public GeoDataType getType() {
		return type;
	}
}
