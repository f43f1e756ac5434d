package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

/**
 * A one-point object parcels as latitude, longitude, then kind. Subclasses append their own fields
 * after these.
 */
abstract class AbstractSinglePointGeoObject implements SinglePointGeoObject {
	private final LatLng latLng;
	private final GeoDataType kind;

	AbstractSinglePointGeoObject(LatLng latLng, GeoDataType kind) {
		this.latLng = latLng;
		this.kind = kind;
	}

	/**
	 * This must read in the same order writeToParcel writes.
	 */
	AbstractSinglePointGeoObject(Parcel in) {
		latLng = new LatLng(in.readDouble(), in.readDouble());
		kind = (GeoDataType) in.readSerializable();
	}

	@Override
	public LatLng getLatLng() {
		return latLng;
	}

	@Override
	public GeoDataType getDataType() {
		return kind;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latLng.latitude);
		dest.writeDouble(latLng.longitude);
		dest.writeSerializable(kind);
	}
}
