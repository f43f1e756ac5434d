package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

import java.util.Date;

/**
 * Storm cell fields follow the point and kind in the parcel, in declaration order.
 */
abstract class AbstractStormCellBase extends AbstractSinglePointGeoObject implements StormCellBase {
	private final String id;
	private final Date uniqueTime;
	private final float motionHeading;
	private final float speed;
	private final int uniqueTimesCount;
	private final int framesArchiveTimesCount;

	AbstractStormCellBase(LatLng latLng, GeoDataType kind, String id, Date uniqueTime, float motionHeading,
			float speed, int uniqueTimesCount, int framesArchiveTimesCount) {
		super(latLng, kind);
		this.id = id;
		this.uniqueTime = uniqueTime;
		this.motionHeading = motionHeading;
		this.speed = speed;
		this.uniqueTimesCount = uniqueTimesCount;
		this.framesArchiveTimesCount = framesArchiveTimesCount;
	}

	/**
	 * super must run first, because the point and kind lead the parcel. The fields below follow
	 * writeToParcel's order.
	 */
	AbstractStormCellBase(Parcel in) {
		super(in);
		id = in.readString();
		uniqueTime = (Date) in.readSerializable();
		motionHeading = in.readFloat();
		speed = in.readFloat();
		uniqueTimesCount = in.readInt();
		framesArchiveTimesCount = in.readInt();
	}

	/**
	 * The base ordering: storm cells of one kind follow the order of their ids, anything else
	 * goes by kind.
	 */
	@Override
	public int compareWith(GeoObject other) {
		// Ids are compared only when both cells are of the same kind, so cells of different kinds
		// still sort by kind. Ids compare as strings, so "10" sorts before "9".
		if (other instanceof AbstractStormCellBase && other.getDataType() == getDataType()) {
			return id.compareTo(((AbstractStormCellBase) other).id);
		}
		return StormCellBase.super.compareWith(other);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(id);
		dest.writeSerializable(uniqueTime);
		dest.writeFloat(motionHeading);
		dest.writeFloat(speed);
		dest.writeInt(uniqueTimesCount);
		dest.writeInt(framesArchiveTimesCount);
	}
}
