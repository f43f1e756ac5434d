package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

class EWSDStormCellOverlayItemDrawerImpl extends AbstractStormCellBaseOverlayItemDrawerImpl {
	static final GeoOverlayItemDrawer INSTANCE = new EWSDStormCellOverlayItemDrawerImpl();
	
	@Override
	protected int getCellColor(StormCellBase stormCell) {
		final int result;
		final EWSDStormCell cell = stormCell.asEWSDStormCell();
		
		switch (cell.getCellType()) {
		case 0:
			result = Color.GREEN;
			break;
		
		case 1:
		case 2:
			result = Color.BLUE;
			break;

		case 3:
			result = Color.YELLOW;
			break;

		case 4:
		case 5:
			result = Color.RED;
			break;

		default:
			result = Color.TRANSPARENT;
		}

		return result;
	}
	
	public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR = new Parcelable.Creator<GeoOverlayItemDrawer>() {
		public GeoOverlayItemDrawer createFromParcel(Parcel in) {
			return INSTANCE;
		}

		public GeoOverlayItemDrawer[] newArray(int size) {
			return new GeoOverlayItemDrawer[size];
		}
	};
}
