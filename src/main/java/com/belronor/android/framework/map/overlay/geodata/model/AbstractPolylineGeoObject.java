package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.GeoObjectData;

import java.util.ArrayList;
import java.util.List;

/**
 * A polyline object parcels as a point count, then each point's latitude and longitude, then the
 * data type.
 */
abstract class AbstractPolylineGeoObject implements PolylineGeoObject {
	private final GeoPointHolder geoPointHolder;
	private final GeoObjectData data;

	AbstractPolylineGeoObject(GeoPointHolder geoPointHolder, GeoObjectData data) {
		this.geoPointHolder = geoPointHolder;
		this.data = data;
	}

	AbstractPolylineGeoObject(Parcel in) {
		// This must read in the order writeToParcel writes. A count of zero gives an empty point
		// list.
		final int count = in.readInt();
		final List<LatLng> points = new ArrayList<LatLng>(count);
		for (int i = 0; i < count; i++) {
			points.add(new LatLng(in.readDouble(), in.readDouble()));
		}
		geoPointHolder = new GeoPointHolder(points);
		data = new GeoObjectData((GeoDataType) in.readSerializable());
	}

	@Override
	public List<LatLng> getPoints() {
		return geoPointHolder.getPoints();
	}

	@Override
	public GeoDataType getDataType() {
		return data.getType();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The count goes first so the reader knows how many latitude and longitude pairs follow.
		final List<LatLng> points = getPoints();
		dest.writeInt(points.size());
		for (LatLng point : points) {
			dest.writeDouble(point.latitude);
			dest.writeDouble(point.longitude);
		}
		dest.writeSerializable(data.getType());
	}
}
