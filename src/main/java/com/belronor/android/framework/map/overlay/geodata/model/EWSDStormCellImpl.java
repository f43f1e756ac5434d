package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

import java.util.Date;

/**
 * Storm cell with a type and a rank; the rank is stored and parcelled but never read in this
 * class.
 */
class EWSDStormCellImpl extends AbstractStormCellBase implements EWSDStormCell {
	private final int type;
	private final int rank;

	EWSDStormCellImpl(LatLng latLng, GeoDataType kind, String id,
			final Date uniqueTime, float motionHeading, float speed, final int uniqueTimesCount,
			int framesArchiveTimesCount, int type, int rank) {
		super(latLng, kind, id, uniqueTime, motionHeading, speed, uniqueTimesCount, framesArchiveTimesCount);
		this.type = type;
		this.rank = rank;
	}

	/**
	 * The read order must match writeToParcel: base fields first, then type, then rank.
	 */
	private EWSDStormCellImpl(Parcel in) {
		super(in);
		type = in.readInt();
		rank = in.readInt();
	}

	@Override
	public EWSDStormCell asEWSDStormCell() {
		return this;
	}
	
	@Override
	public int getCellType() {
		return type;
	}

	@Override
	public GeoOverlayItem createOverlayItem () {
		return new EWSDStormCellOverlayItemImpl(this);
	}

	@Override
	public int compareWith (GeoObject other) {
		final int result;
		
		// A null other sorts after this cell, so a non-null cell always comes first.
		if (other == null) {
			result = 1;
		} else if (other.isEWSDStormCell()) {
			final EWSDStormCell otherCell = other.asEWSDStormCell();
			final int otherCellType = otherCell.getCellType();
			
			// cells with a higher type come first
			if (type < otherCellType) {
				result = 1;
			} else if (type > otherCellType) {
				result = -1;
			} else {
				// Equal types fall back to the base ordering, as do comparisons with other kinds
				// of objects.
				result = super.compareWith(other);
			}
		} else {
			result = super.compareWith(other);
		}
		
		return result;
	}

	@Override
	public int compareTo(Object other) {
		// Throws ClassCastException if other is not a GeoObject.
		return compareWith((GeoObject) other);
	}

	@Override
	public boolean isEWSDStormCell () {
		return true;
	}

	public static final Parcelable.Creator<EWSDStormCell> CREATOR = new Parcelable.Creator<EWSDStormCell>() {
		public EWSDStormCell createFromParcel(Parcel in) {
			return new EWSDStormCellImpl(in);
		}

		public EWSDStormCell[] newArray(int size) {
			return new EWSDStormCell[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(type);
		dest.writeInt(rank);
	}
}
