package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.belronor.android.framework.R;

class EWSDStormCellOverlayItemImpl extends AbstractStormCellBaseOverlayItemImpl {
	EWSDStormCellOverlayItemImpl(SinglePointGeoObject point) {
		super(point);
	}

	private EWSDStormCellOverlayItemImpl(Parcel in) {
		super(in);
	}

	public static final Parcelable.Creator<EWSDStormCellOverlayItemImpl> CREATOR = new Parcelable.Creator<EWSDStormCellOverlayItemImpl>() {
		public EWSDStormCellOverlayItemImpl createFromParcel(Parcel in) {
			return new EWSDStormCellOverlayItemImpl(in);
		}

		public EWSDStormCellOverlayItemImpl[] newArray(int size) {
			return new EWSDStormCellOverlayItemImpl[size];
		}
	};

	@Override
	protected GeoOverlayItemDrawer getDrawer() {
		return EWSDStormCellOverlayItemDrawerImpl.INSTANCE;
	}

	@Override
	public Drawable getIcon(Context ctx) {
		final int iconId;
		
		switch (getGeoObject().asEWSDStormCell().getCellType()) {
		case 0:
			iconId = R.drawable.non_svr_new;
			break;
		
		case 1:
		case 2:
			iconId = R.drawable.hail_new;
			break;

		case 3:
			iconId = R.drawable.meso_new;
			break;

		case 4:
			iconId = R.drawable.tvs_new;
			break;

		case 5:
			iconId = R.drawable.tvs_debris;
			break;

		default:
			iconId = 0;
				
		}
		
		return ContextCompat.getDrawable(ctx, iconId);
	}
}
