package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

/**
 * An object shown on the map. Objects sort by their data kind; subtypes refine the order within
 * a kind.
 */
@SuppressWarnings("rawtypes")
public interface GeoObject extends Parcelable, Comparable {
	GeoDataType getDataType();

	GeoOverlayItem createOverlayItem();

	/**
	 * Null sorts first. Objects of different kinds compare by GeoDataType order.
	 */
	default int compareWith(GeoObject other) {
		return other == null ? 1 : getDataType().compareTo(other.getDataType());
	}

	@Override
	default int compareTo(Object other) {
		// Comparing with anything but a GeoObject throws ClassCastException.
		return compareWith((GeoObject) other);
	}

	default boolean isEWSDStormCell() {
		return false;
	}

	default EWSDStormCell asEWSDStormCell() {
		return null;
	}

	default WeatherFront asWeatherFront() {
		return null;
	}

	default PressureCenter asPressureCenter() {
		return null;
	}
}
